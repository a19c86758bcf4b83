package com.mivovel.common.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.mivovel.R;
import com.mivovel.common.Util;
import com.mivovel.common.run.FListener;
import com.mivovel.io.StringUtils;
import com.mivovel.io.media.ImageUtils;
import com.mivovel.io.media.bean.MediaFile;
import com.mivovel.io.media.bean.MediaFolder;
import com.mivovel.ui.window.progress.RotateMessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 压缩图片的任务
 *
 * @param <T>
 */
public class ComImgTask<T> {
    private Activity mActivity;

    private CompressTask mCompressTask;
    private FListener<ArrayList<String>> mOnCompressListener;
    private RotateMessageDialog mLoadMessageDialog;

    /**
     * 压缩图片
     *
     * @param activity   Activity
     * @param o          大图的地址
     * @param onCompress 监听回调
     */
    public void compress(Activity activity, Object o, FListener<ArrayList<String>> onCompress) {
        // A call made while a compression is running starts nothing new, but it still replaces the
        // listener and activity. The running task then reports to the latest listener.
        this.mOnCompressListener = onCompress;
        this.mActivity = activity;
        if (mCompressTask == null || !mCompressTask.isRunning) {
            mCompressTask = new CompressTask();
            Util.multiThreadAsyncTask(mCompressTask, o);
        }
    }

    //显示 加载的对话框
    private void showProgressDialog(boolean show) {
        // Built once, on the activity from the first call that shows it. Later calls reuse it even
        // if a different activity is passed.
        if (mLoadMessageDialog == null) {
            mLoadMessageDialog = new RotateMessageDialog(mActivity);
            mLoadMessageDialog.setMessage(mActivity.getString(R.string.in_loading_dispose));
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

    private class CompressTask extends AsyncTask<Object, Void, ArrayList<String>> {
        private boolean isRunning;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isRunning = true;
            showProgressDialog(isRunning);
        }

        @Override
        protected ArrayList<String> doInBackground(Object... params) {
            // Accepted inputs are a String path, a String array, a List of MediaFile or String, or
            // a MediaFolder. Any other type yields an empty result list.
            MediaFolder mediaFolder = new MediaFolder();
            ArrayList<String> outs = new ArrayList<>();
            //处理传递过来的数据
            Object object = params[0];
            if (object instanceof String) {
                MediaFile file = new MediaFile();
                file.setPath((String) object);
                mediaFolder.getDatas().add(file);
            } else if (object instanceof String[]) {
                String[] folder = (String[]) object;
                for (int i = 0; i < folder.length; i++) {
                    MediaFile file = new MediaFile();
                    file.setPath(folder[i]);
                    mediaFolder.getDatas().add(file);
                }
            } else if (object instanceof List) {
                List datas = (List) object;
                // The first element decides how the whole list is read, so the list must be
                // non-empty and hold one element type. A list of any other type adds nothing.
                Object mData = datas.get(0);
                if (mData instanceof MediaFile) {
                    for (int i = 0; i < datas.size(); i++) {
                        mediaFolder.getDatas().add(((MediaFile) datas.get(i)).copy());
                    }
                } else if (mData instanceof String) {
                    for (int i = 0; i < datas.size(); i++) {
                        MediaFile file = new MediaFile();
                        file.setPath((String) datas.get(i));
                        mediaFolder.getDatas().add(file);
                    }
                }
            } else if (object instanceof MediaFolder) {
                MediaFolder folder = (MediaFolder) object;
                mediaFolder.setMediaType(folder.getMediaType());
                mediaFolder.setSize(folder.getSize());
                mediaFolder.setId(folder.getId());
                mediaFolder.setCustom(folder.isCustom());
                mediaFolder.setFolder(folder.getFolder());
                mediaFolder.setOriginalImage(folder.isOriginalImage());
                mediaFolder.setTopPath(folder.getTopPath());
                for (int i = 0; i < folder.getDatas().size(); i++) {
                    mediaFolder.getDatas().add(folder.getDatas().get(i).copy());
                }
            }

            ImageUtils mImageUtils = ImageUtils.get();
            String path;
            //执行压缩工作
            for (int i = 0; i < mediaFolder.getDatas().size(); i++) {
                path = mediaFolder.getDatas().get(i).getPath();
                // Paths whose suffix equals "gif" are returned unchanged, and every other path is
                // replaced by getSmallPath. The output keeps input order, one entry per file.
                if (!"gif".equals(StringUtils.getSuffix(path))) {
                    path = mImageUtils.getSmallPath(path);
                }
                outs.add(path);
            }
            return outs;
        }

        @Override
        protected void onPostExecute(ArrayList<String> outs) {
            super.onPostExecute(outs);
            // Cleared before the callback, so the listener can start another compression from
            // inside onCallBack.
            isRunning = false;
            showProgressDialog(isRunning);
            if (mOnCompressListener != null) {
                mOnCompressListener.onCallBack(outs);
            }
        }
    }
}
