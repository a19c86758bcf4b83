/*
 * Loads a video's thumbnail for a path off the UI thread, then fades the bitmap into the given
 * ImageView. A placeholder drawable is used when no thumbnail is available.
 */
package com.mivovel.common.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.io.ScanSdData;

/**
 * 视频缩略图任务
 */
public class VideoThumbTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Held for the task's whole life and set in onPostExecute.
     */
    private ImageView image;

    public VideoThumbTask(ImageView image) {
        this.image = image;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String path = params[0];
        Bitmap bitmap = ScanSdData.get().getVideoThumbnail(path);
        if (bitmap == null) {
            // Falls back to the gallery placeholder so that a video without a thumbnail still
            // shows an image.
            bitmap = BitmapFactory.decodeResource(FContext.get().getResources(), R.drawable.ic_load_gallery);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (image != null) {
            // Fades from 30% to full opacity over 300 ms while the new bitmap is set.
            final AlphaAnimation in = new AlphaAnimation(0.3f, 1.0f);
            in.setDuration(300);
            image.startAnimation(in);
            image.setImageBitmap(bitmap);
        }
    }
}
