/*
 * Shows a bottom-anchored progress dialog with an indeterminate spinner and an HTML-formatted
 * message, which outside touches do not close. The message and spinner drawable may be set before
 * the dialog exists; they are kept in fields and applied in show(), after super.show() has created
 * the views through onCreate. Visibility is tracked in its own flag, set by show() and cleared by
 * hide() and dismiss().
 */
package com.mivovel.ui.window.progress;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mivovel.R;
import com.mivovel.app.FContext;
import com.mivovel.app.FWindow;
import com.mivovel.ui.view.widget.FTextView;

public class BottomMessageDialog extends FWindow {

    private View mLayout;
    private FTextView mMessage;
    private ProgressBar mProgressBar;
    private String mMessageStr;
    private Drawable mAnimationDrawable;
    private boolean isShowing;

    public BottomMessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setWindow();
        setContentView(R.layout.win_msg_bm_progress);

        mLayout = findViewById(R.id.layout);

        // Stretches the root layout to the full screen width so it matches the window width set by
        // setWindow().
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FContext.get().getScreenWidth(),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mLayout.setLayoutParams(layoutParams);

        // 不可点击周边消失
        setCanceledOnTouchOutside(false);

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mMessage = (FTextView) findViewById(R.id.message);

        // A drawable passed to setProgressDrawable before creation is kept; otherwise the default
        // spinner is loaded here.
        if (null == mAnimationDrawable) {
            mAnimationDrawable = getContext().getResources().getDrawable(R.drawable.load_circle_dark);
        }

    }

    public void setProgressDrawable(AnimationDrawable drawable) {
        mAnimationDrawable = drawable;
    }

    public void setMessage(CharSequence message) {
        mMessageStr = (String) message;

        // Before onCreate mMessage is null, so the text is only stored and shown later by show().
        if (mMessage != null) mMessage.setText(mMessageStr != null ? Html.fromHtml(mMessageStr) : mMessageStr);
    }

    public View getRootView() {
        return mLayout;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowing = false;
    }

    @Override
    public void hide() {
        super.hide();
        isShowing = false;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() because the first show is what creates the views behind mMessage
        // and mProgressBar.
        mMessage.setText(mMessageStr != null ? Html.fromHtml(mMessageStr) : mMessageStr);
        isShowing = true;
        mProgressBar.setIndeterminateDrawable(mAnimationDrawable);
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Full screen width, content height and bottom gravity, with a fast bottom-side animation
     * style.
     */
    private void setWindow() {
        setWindow(FContext.get().getScreenWidth(),
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.Dialog_BottomSideFast);
    }

}
