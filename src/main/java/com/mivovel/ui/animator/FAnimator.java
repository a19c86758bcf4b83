/*
 * Computes the starting position and scale for an image that animates from a small on-screen view
 * into a larger view, and hands them to a callback. The overloads feed one another in a single
 * direction: view or config sizes first, then the image file's dimensions, then pure arithmetic.
 * The last overload calls the listener once, always with type 0 and a black background.
 */
package com.mivovel.ui.animator;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.mivovel.config.GalleryConfig;

public final class FAnimator {
    private FAnimator() { }

    public interface OnFAnimatorParamsListener {
        /*类型,背景色,x,y,缩放*/
        void OnFAnimatorParams(int type, int bg, float x, float y, float scale);
    }

    public static void onImageTransition(View imageView, String imagePath, GalleryConfig config, final OnFAnimatorParamsListener l) {
        // Thumbnail position and size come from the config, while the real size is read from the
        // target view, so that view must already be laid out or its width and height are 0.
        onImageTransition(imagePath, config.getViewX(), config.getViewY(),
                config.getViewWidth(), imageView.getWidth(),
                config.getViewHeight(), imageView.getHeight(), l);
    }

    public static void onImageTransition(View imageView, String imagePath, float viewX, float viewY, float viewWidth, float viewHeight, final OnFAnimatorParamsListener l) {
        onImageTransition(imagePath, viewX, viewY, viewWidth, imageView.getWidth(), viewHeight, imageView.getHeight(), l);
    }

    /**
     * 图片过度 进
     *
     * @param viewX          ImageView左上角的X坐标
     * @param viewY          ImageView左上角的Y坐标
     * @param viewWidth      ImageView宽度
     * @param viewRealWidth  ImageView真实宽度
     * @param viewHeight     ImageView高度
     * @param viewRealHeight ImageView真实度
     * @param l              参数回调
     */
    public static void onImageTransition(String imagePath, float viewX, float viewY, float viewWidth, float viewRealWidth, float viewHeight, float viewRealHeight, final OnFAnimatorParamsListener l) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the file header is decoded, so outWidth and outHeight are filled without loading
        // any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        onImageTransition(viewX, viewY, viewWidth, viewRealWidth, viewHeight, viewRealHeight, options.outWidth, options.outHeight, l);
    }

    /**
     * @param viewX          ImageView左上角的X坐标
     * @param viewY          ImageView左上角的Y坐标
     * @param viewWidth      ImageView宽度
     * @param viewRealWidth  ImageView真实宽度
     * @param viewHeight     ImageView高度
     * @param viewRealHeight ImageView真实高度
     * @param imageWidth     图片真实宽度
     * @param imageHeight    图片真实高度
     * @param l              参数回调
     */
    public static void onImageTransition(float viewX, float viewY, float viewWidth, float viewRealWidth, float viewHeight, float viewRealHeight, float imageWidth, float imageHeight, final OnFAnimatorParamsListener l) {

        float x;//图片左上角的X坐标
        float y;//图片左上角的y坐标
        float scale;//图片放大倍率
        // For a 1600x900 image and a real width of 1080 this is 1080 / 1600 * 900 = 607.5.
        float newImageRealHeight = viewRealWidth / imageWidth * imageHeight; //ImageView根据图片比例缩放后显示的实际高度

        // The int casts make sizes that differ by less than one pixel count as square, so they
        // fall to the last branch.
        if ((int) imageWidth < (int) imageHeight) {//图片垂直方向填充
            // A 200-wide thumbnail over a 1000-wide real view gives scale 0.2.
            scale = viewWidth / viewRealWidth;
            y = (int) newImageRealHeight >= (int) viewRealHeight ? viewY : viewY - (viewRealHeight * scale - viewHeight) / 2;
            // This subtracts half the vertical overflow of the image fitted to the thumbnail
            // width, but only when the fitted image is at least as tall as the real view.
            float _y = (int) newImageRealHeight < (int) viewRealHeight ? 0 : (imageHeight * (viewWidth / imageWidth) - viewHeight) / 2;
            x = viewX;
            y -= _y;
        } else if ((int) imageWidth > (int) imageHeight) {//图片水平方向填充
            // For a 1600x900 image in a 200x200 thumbnail, the fitted width is about 355.6, so x
            // moves left by about 77.8.
            float _x = (imageWidth * (viewHeight / imageHeight) - viewWidth) / 2;
            // With the 607.5 height above and a 200-high thumbnail, the scale is about 0.329.
            scale = viewHeight / newImageRealHeight;
            x = viewX - _x;
            y = viewY - (viewRealHeight * scale - viewHeight) / 2;
        } else {//居中填充
            scale = viewWidth / viewRealWidth;
            x = viewX;
            y = viewY - (viewRealHeight * scale - viewHeight) / 2;
        }
        l.OnFAnimatorParams(0, Color.BLACK, x, y, scale);
    }

}
