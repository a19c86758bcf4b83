/*
 * Crops a Glide bitmap to its centred square and paints it as a circle through a bitmap shader
 * into a pooled bitmap. When the width is positive, it then strokes a ring on top. equals,
 * hashCode and updateDiskCacheKey all use the same pair of dp width and colour resource id, so
 * Glide's caches treat transforms with equal settings as the same.
 */
package com.weldanor.app.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.weldanor.app.base.App;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that crops the image to a centred circle and draws a ring around it.
 * The border width is in dp; the border colour is a colour resource id (for example
 * {@code R.color.color_1a1a1a}), read from the application's resources.
 */
public class GlideCircleBorderTransform extends BitmapTransformation {

    private static final String ID = "com.weldanor.app.widget.GlideCircleBorderTransform";

    private final float borderWidthDp;
    private final int borderColorRes;

    public GlideCircleBorderTransform(float borderWidth, @ColorRes int borderColor) {
        this.borderWidthDp = borderWidth;
        this.borderColorRes = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The dp width is converted with the system display density, not with the application
        // context's density.
        float borderWidth = borderWidthDp * Resources.getSystem().getDisplayMetrics().density;
        // The output is always the square of the shorter side, whatever outWidth and outHeight
        // request. For example, a 300x200 source gives a 200x200 result cut from x 50.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        float r = size / 2f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The image circle and the ring share radius r minus half the border width. The stroke's
        // outer edge therefore lands on the bitmap edge, and its inner half covers the rim of the
        // image. For example, size 200 with a 6 px border gives radius 97.
        canvas.drawCircle(r, r, r - borderWidth / 2f, paint);

        if (borderWidth > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(resolveColor());
            canvas.drawCircle(r, r, r - borderWidth / 2f, borderPaint);
        }
        // createBitmap can return the source itself when the crop covers the whole bitmap. Only a
        // separate crop is recycled here, which leaves the input bitmap untouched.
        if (squared != toTransform) {
            squared.recycle();
        }
        return result;
    }

    private int resolveColor() {
        // The colour is resolved on each transform, from the context that App.getInitialize()
        // returns.
        return ContextCompat.getColor(App.getInitialize(), borderColorRes);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideCircleBorderTransform) {
            GlideCircleBorderTransform other = (GlideCircleBorderTransform) o;
            return other.borderWidthDp == borderWidthDp && other.borderColorRes == borderColorRes;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(borderWidthDp) * 17 + borderColorRes;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Writes the same fields that equals compares, prefixed by the class ID, so equal
        // transforms map to the same disk cache entries.
        messageDigest.update((ID + borderWidthDp + borderColorRes).getBytes(Charset.forName("UTF-8")));
    }
}
