/*
 * Image preview pager adapter whose items are image URL strings. Each page is a full-screen
 * zoomable PhotoView with a centered loading indicator, and the optional tap and long-press
 * listeners from the constructors are attached to every page. The indicator is held back 450 ms so
 * quick loads never show it, and the load listener hides it on success or failure. On failure a
 * fixed icon replaces the image, centered rather than scaled.
 */
package com.mivovel.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mivovel.R;
import com.mivovel.io.media.ImageUtils;
import com.mivovel.ui.view.photoview.PhotoView;
import com.mivovel.ui.view.photoview.PhotoViewAttach;
import com.mivovel.ui.view.widget.FTextView;

/**
 * 图片预览Adapter
 */
public class ImagePreviewAdapter extends FPagerAdapter<String> {

    /**
     * Either listener may be null; each is passed straight to every page's image view.
     */
    private PhotoViewAttach.OnViewTapListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    public ImagePreviewAdapter() {
        this(null, null);
    }

    public ImagePreviewAdapter(PhotoViewAttach.OnViewTapListener listener) {
        this(listener, null);
    }

    public ImagePreviewAdapter(View.OnLongClickListener listener) {
        this(null, listener);
    }

    /**
     * @param onClickListener
     * @param onLongClickListener
     */
    public ImagePreviewAdapter(
            PhotoViewAttach.OnViewTapListener onClickListener,
            View.OnLongClickListener onLongClickListener) {
        super();
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public View createView(int position, ViewGroup container, String ext) {
        // The page is built from the list entry at position, which is the same string as ext.
        return makeViewLayout(container, position);
    }

    /**
     * 创建Item View，预览ImageView全屏，自定义圆圈进度显示，加载失败默认icon，可跟随条件扩展
     *
     * @param parent
     * @param index
     * @return
     */
    private View makeViewLayout(ViewGroup parent, int index) {
        Context context = parent.getContext();

        // root view
        FrameLayout root = new FrameLayout(context);
        root.setId(index);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // image view
        PhotoView imageView = new PhotoView(context);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The PhotoView gets a fixed id, so the image view of any page can be found with
        // findViewById on that page's root.
        imageView.setId(R.id.galleryPreviewPhoto);
        imageView.setOnViewTapListener(onClickListener);
        imageView.setOnLongClickListener(onLongClickListener);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView);

        // 加载进度-circle view
        final FrameLayout loadingLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        loadingLayout.setLayoutParams(params);
        ImageView loadMiddleImageView = new ImageView(context);
        loadMiddleImageView.setImageResource(R.drawable.load_circle_point);
        FTextView loadTextView = new FTextView(context);
        loadTextView.setTextSize(13f);
        loadTextView.setTextColor(0xffEEEEEE);
        loadTextView.setShadowLayer(3, 3, 3, 0x50888888);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        loadTextView.setLayoutParams(params);
        loadingLayout.addView(loadMiddleImageView);
        loadingLayout.addView(loadTextView);
        loadingLayout.setVisibility(View.GONE);
        root.addView(loadingLayout);

        String imgUrl = getList().get(index);

        // INVISIBLE marks a pending load: the delayed runnable shows the indicator only while it
        // is not GONE, and both load callbacks set GONE, so a load finishing within 450 ms keeps
        // it hidden.
        loadingLayout.setVisibility(View.INVISIBLE);
        loadTextView.setText("");
        // The cast requires load_circle_point to be an AnimationDrawable.
        final AnimationDrawable animationDrawable = (AnimationDrawable) loadMiddleImageView
                .getDrawable();
        // 跳过极快加载
        loadingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingLayout.getVisibility() != View.GONE) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                }
            }
        }, 450);
        // thumbnail(0.6f) has Glide show a lower-resolution pass at 60% of the target size while
        // the full image loads.
        ImageUtils.get().display(imageView, imgUrl).thumbnail(0.6f)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingLayout.setVisibility(View.GONE);
                        animationDrawable.stop();
                        // Returning false lets Glide put the loaded drawable into the view, now
                        // fit-centered within it.
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // CENTER keeps the fallback icon at its own size instead of stretching it
                        // across the screen.
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        imageView.setImageResource(R.drawable.ic_load_gallery);
                        loadingLayout.setVisibility(View.GONE);
                        animationDrawable.stop();
                        // Returning true tells Glide the failure is handled, so it does not apply
                        // its own error placeholder to the view.
                        return true;
                    }
                }).into(imageView);
        // The root, not the PhotoView, is returned, so destroyItem removes the whole page.
        return root;
    }

}
