/*
 * Stand-in for RxEasyHttp's com.zhouyou.http.subsciber.IProgressDialog (not served by any
 * registry): hands ProgressDialogCallBack the dialog to show while a request runs.
 */
package com.zhouyou.http.subsciber;

import android.app.Dialog;

public interface IProgressDialog {
    Dialog getDialog();
}
