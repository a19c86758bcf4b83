/*
 * Decodes a QR code from a String or a Bitmap on a background task. A non-cancelable progress
 * dialog is shown meanwhile, and the Qrcode, or null, goes to the listener on the UI thread.
 * scanning stores the activity and listener before the running check. A call made during a scan
 * starts nothing new, but the running scan's result then goes to the newest listener.
 */
package com.mivovel.common.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mivovel.R;
import com.mivovel.common.Util;
import com.mivovel.common.run.FListener;
import com.mivovel.entity.Qrcode;
import com.mivovel.io.media.ImageUtils;
import com.mivovel.ui.window.progress.RotateMessageDialog;
import com.google.zxing.Result;

/**
 * 扫描图像中的二维码
 *
 * @param <T>
 */
public class ScanImageTask<T> {
    private Activity mActivity;

    private CompressTask mCompressTask;
    private FListener<Qrcode> mOnScanListener;
    private RotateMessageDialog mLoadMessageDialog;

    public void scanning(Activity activity, T t, FListener<Qrcode> onScan) {
        this.mOnScanListener = onScan;
        this.mActivity = activity;
        if (mCompressTask == null || !mCompressTask.isRunning) {
            mCompressTask = new CompressTask();
            Util.multiThreadAsyncTask(mCompressTask, t);
        }
    }

    //显示 加载的对话框
    private void showProgressDialog(boolean show) {
        // Built once, using the activity stored at first use; later calls reuse this dialog.
        if (mLoadMessageDialog == null) {
            mLoadMessageDialog = new RotateMessageDialog(mActivity);
            mLoadMessageDialog.setMessage(mActivity.getString(R.string.in_loading_discern));
            mLoadMessageDialog.setBackble(false);
        }
        if (show) {
            if (!mLoadMessageDialog.isShowing())
                mLoadMessageDialog.show();
        } else {
            if (mLoadMessageDialog.isShowing())
                mLoadMessageDialog.dismiss();
        }
    }

    private class CompressTask extends AsyncTask<T, Void, Qrcode> {
        /**
         * Set in onPreExecute and cleared in onPostExecute; scanning reads it to decide whether to
         * start.
         */
        private boolean isRunning;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isRunning = true;
            showProgressDialog(isRunning);
        }

        @Override
        protected Qrcode doInBackground(T... params) {
            //处理传递过来的数据
            T object = params[0];
            Result result;
            // Only String and Bitmap inputs are scanned; any other type throws from the worker.
            if (object instanceof String) {
                result = ImageUtils.get().scan((String) object);
            } else if (object instanceof Bitmap) {
                result = ImageUtils.get().scan((Bitmap) object);
            } else {
                throw new RuntimeException("Not support this data type.");
            }

            // A null scan result, with no code found, reaches the listener as null.
            return result != null ? new Qrcode(result) : null;
        }

        @Override
        protected void onPostExecute(Qrcode qrcode) {
            super.onPostExecute(qrcode);
            // Cleared before the callback, so the listener can call scanning again and start a new
            // task.
            isRunning = false;
            showProgressDialog(isRunning);
            if (mOnScanListener != null) {
                mOnScanListener.onCallBack(qrcode);
            }
        }

    }
}
