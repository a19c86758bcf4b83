/*
 * Combines a frame animation with an HTML-formatted message in a dialog that outside touches do
 * not close. Message text and animation are kept in fields so they can be set before onCreate;
 * show() applies both once super.show() has created the views and starts the animation, and hide()
 * or dismiss() stop it. Visibility is tracked in its own flag that replaces the dialog's state.
 */
package com.mivovel.ui.window.progress;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.mivovel.R;
import com.mivovel.app.FWindow;
import com.mivovel.ui.view.widget.FTextView;

public class RotateMessageDialog extends FWindow {

    private View mLayout;
    private FTextView mMessage;
    private ImageView mImageView;
    private String mMessageStr;
    private boolean isShowing;
    private AnimationDrawable mAnimationDrawable;


    public RotateMessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.win_msg_progress);

        mLayout = findViewById(R.id.layout);

        // 不可点击周边消失
        setCanceledOnTouchOutside(false);

        mImageView = (ImageView) findViewById(R.id.progress);

        mMessage = (FTextView) findViewById(R.id.message);

        // Without a drawable given earlier, the layout image is used and must be an
        // AnimationDrawable for the cast to succeed.
        if (null == mAnimationDrawable) mAnimationDrawable = (AnimationDrawable) mImageView.getDrawable();

    }

    public void setProgressDrawable(AnimationDrawable drawable) {
        mAnimationDrawable = drawable;
    }

    public void setMessage(CharSequence message) {
        mMessageStr = (String) message;

        // Without views yet, only mMessageStr is kept; show() renders it later.
        if (mMessage != null) mMessage.setText(mMessageStr != null ? Html.fromHtml(mMessageStr) : mMessageStr);
    }

    public View getRootView() {
        return mLayout;
    }

    @Override
    public void dismiss() {

        if (mAnimationDrawable != null) mAnimationDrawable.stop();
        super.dismiss();
        isShowing = false;

    }

    @Override
    public void hide() {
        mAnimationDrawable.stop();
        super.hide();
        isShowing = false;
    }

    @Override
    public void show() {

        super.show();
        // The HTML text and drawable are applied after super.show(), since the first show is what
        // builds the views.
        mMessage.setText(mMessageStr != null ? Html.fromHtml(mMessageStr) : mMessageStr);
        isShowing = true;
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
