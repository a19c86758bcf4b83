/*
 * Static Glide helpers that each build a RequestOptions and load any model Glide accepts into an
 * ImageView, differing in error image, disk caching, decode size and transformation. The last two
 * methods inflate the empty-list placeholder views.
 */
package com.weldanor.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.weldanor.app.R;
import com.weldanor.app.widget.GlideCircleBorderTransform;

public class GlideUtlis {
    private static RequestOptions options = new RequestOptions()
                            .error(R.mipmap.default_logo)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);

    /**
     * Shows default_logo if the load fails; DiskCacheStrategy.NONE writes nothing to disk, so the
     * image is fetched again whenever it is missing from Glide's memory cache.
     */
    public static void with(Context context, Object o, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_logo)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context)
                .load(o)
                .apply(options)
                .into(imageView);
    }

    /**
     * SIZE_ORIGINAL decodes at the source's full pixel size instead of the view's size, and
     * PREFER_RGB_565 asks for 2 bytes per pixel instead of 4, which halves the memory of opaque
     * images.
     */
    public static void with(Context context, Object o, ImageView imageView, int type, boolean one){
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_logo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
               .format(DecodeFormat.PREFER_RGB_565);

        Glide.with(context)
                .load(o)
                .apply(options)
                .into(imageView);
    }

    /**
     * Works like the three-argument form, but def is the drawable resource shown on failure.
     */
    public static void with(Context context, Object o, ImageView imageView, int def) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(def);

        Glide.with(context)
                .load(o)
                .apply(options)
                .into(imageView);
    }

    /**
     * FitCenter runs first, then GlideCircleBorderTransform with 3.0F and color_1a1a1a;
     * DiskCacheStrategy.DATA keeps the undecoded source on disk, so both transforms are applied
     * again from it.
     */
    public static void side(Context context, Object o, ImageView imageView) {
        Glide.with(context)
                .load(o)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new FitCenter(), new GlideCircleBorderTransform(3.0F, R.color.color_1a1a1a)))
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(imageView);
    }

    /**
     * Center-crops to fill the view, with no error image and Glide's default disk caching.
     */
    public static void withCenter(Context context, Object o, ImageView imageView){
        RequestOptions options = new RequestOptions()
                .centerCrop();

        Glide.with(context)
                .load(o)
                .apply(options)
                .into(imageView);
    }

    /**
     * Inflated with a null parent, so the caller attaches the view; a null or empty message keeps
     * the layout's own title text.
     */
    public static View getLayoutListEmpty(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_empty_layout, null);
        TextView textView = view.findViewById(R.id.title);

        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }
        return view;
    }

    /**
     * The button passes its clicks to listener, and the title keeps the text the layout defines.
     */
    public static View getLayoutListEmptyNet(Context context, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_empty_layout_ff, null);
        TextView error = view.findViewById(R.id.title);
        AppCompatButton button = view.findViewById(R.id.btn_empty);

        button.setOnClickListener(listener);

        return view;
    }
}
