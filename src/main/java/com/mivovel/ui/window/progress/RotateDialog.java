/*
 * Shows a dialog holding only a frame animation in an ImageView, with no text, which outside
 * touches do not close. The animation comes from setProgressDrawable or else from the layout
 * image; show() installs it in the view and starts it, while hide() and dismiss() stop it before
 * the window goes away. Its own isShowing flag replaces the dialog's state.
 */
package com.mivovel.ui.window.progress;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mivovel.R;
import com.mivovel.app.FWindow;

public final class RotateDialog extends FWindow {

    private View mLayout;
    private ImageView mImageView;
    private AnimationDrawable mAnimationDrawable;
    private boolean isShowing;


    public RotateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.win_progress);

        mLayout = findViewById(R.id.layout);

        // 不可点击周边消失
        setCanceledOnTouchOutside(false);

        mImageView = (ImageView) findViewById(R.id.progress);
        // Falls back to the layout's drawable only when none was set before creation.
        // The layout image must be an AnimationDrawable or this cast fails.
        if (mAnimationDrawable == null) {
            mAnimationDrawable = (AnimationDrawable) mImageView.getDrawable();
        }

    }

    public void setProgressDrawable(AnimationDrawable drawable) {
        mAnimationDrawable = drawable;
    }

    public View getRootView() {
        return mLayout;
    }

    @Override
    public void dismiss() {

        // Stopping first keeps the frame animation from running once the window is gone; the null
        // check covers a dismiss while no drawable has been set or loaded yet.
        isShowing = false;
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        super.dismiss();

    }

    @Override
    public void hide() {
        isShowing = false;
        mAnimationDrawable.stop();
        super.hide();
    }

    @Override
    public void show() {
        isShowing = true;
        super.show();
        // Set on every show, so a drawable passed to setProgressDrawable after creation takes
        // effect at the next show.
        mImageView.setImageDrawable(mAnimationDrawable);
        mAnimationDrawable.start();
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    public ImageView getImageView() {
        return mImageView;
    }

}
