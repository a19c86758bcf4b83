/*
 * Holds one IOSLoadingDialog for the whole process, created on first use through the nested holder
 * class, with a flag that stops show or dismiss from acting twice in a row.
 */
package com.weldanor.app.utils;

import android.util.Log;

import androidx.fragment.app.FragmentManager;

public class GlobalDialogManager {
    private IOSLoadingDialog mLoadingDialog; // 弹窗
    /**
     * show sets it and dismiss clears it; both are synchronized, so the check and the update
     * happen together across threads.
     */
    private boolean mIsShow; // 当前状态

    public void init() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new IOSLoadingDialog();
        }
    }

    public void setHintMsg(String message) {
        if (mLoadingDialog != null) {
            mLoadingDialog.setHintMsg(message);
        }
    }

    /**
     * Does nothing while the dialog is already showing, so overlapping requests display a single
     * dialog under the tag loadingDialog.
     */
    public synchronized void show(FragmentManager fragmentManager) {
        if (fragmentManager != null && mLoadingDialog != null) {
            if (!mIsShow) {
                mLoadingDialog.showAllowingStateLoss(fragmentManager, "loadingDialog");
                mIsShow = true;
            }
        }
    }

    public synchronized void dismiss() {
        if (mLoadingDialog != null && mIsShow) {
            try {
                // If this throws, mIsShow is still cleared so later show() calls work.
                mLoadingDialog.dismissAllowingStateLoss();
                mIsShow = false;
            } catch (Exception e) {
                mIsShow = false;
                String message = e.getMessage();
                Log.v("dismiss", String.valueOf(message), e);
            }
        }
    }

    private GlobalDialogManager() {
        init();
    }

    public static GlobalDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this class on the first getInstance call, which builds the instance
     * exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static GlobalDialogManager INSTANCE = new GlobalDialogManager();
    }

}
