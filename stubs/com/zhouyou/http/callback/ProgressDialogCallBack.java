/*
 * Stand-in for RxEasyHttp's com.zhouyou.http.callback.ProgressDialogCallBack (not served by any
 * registry): a CallBack that shows the dialog from an IProgressDialog while the request runs.
 */
package com.zhouyou.http.callback;

import android.app.Dialog;

import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

public abstract class ProgressDialogCallBack<T> extends CallBack<T> {

    private final IProgressDialog progressDialog;
    private final boolean isShowProgress;
    private final boolean isCancel;
    private Dialog dialog;
    private Runnable canceller;

    public ProgressDialogCallBack(IProgressDialog progressDialog) {
        this(progressDialog, true, false);
    }

    /**
     * @param isShowProgress show the dialog while the request runs
     * @param isCancel       the dialog may be cancelled (back key), which cancels the request
     */
    public ProgressDialogCallBack(IProgressDialog progressDialog, boolean isShowProgress, boolean isCancel) {
        this.progressDialog = progressDialog;
        this.isShowProgress = isShowProgress;
        this.isCancel = isCancel;
    }

    /** Set by the request: what a cancel of the dialog runs. */
    public void setCanceller(Runnable canceller) {
        this.canceller = canceller;
    }

    @Override
    public void onStart() {
        if (!isShowProgress || progressDialog == null) {
            return;
        }
        dialog = progressDialog.getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(isCancel);
        if (isCancel) {
            dialog.setOnCancelListener(d -> {
                if (canceller != null) {
                    canceller.run();
                }
            });
        }
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (RuntimeException e) {
                // The window behind the context is gone; the request runs without the dialog.
                dialog = null;
            }
        }
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(ApiException e) {
        dismissProgress();
    }

    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // The window is already gone.
            }
        }
    }
}
