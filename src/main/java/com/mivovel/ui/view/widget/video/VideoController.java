/*
 * Controller that builds two horizontal LinearLayout bars in its constructor. Only setParent does
 * anything: it adds both bars to a FrameLayout. The other callbacks are empty, and isShowing
 * always reports false.
 */
package com.mivovel.ui.view.widget.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class VideoController implements Controller{

    private LinearLayout mControllerUp;

    private LinearLayout mControllerDown;

    public VideoController(Context context){
        mControllerUp = new LinearLayout(context);
        mControllerDown = new LinearLayout(context);
        mControllerUp.setOrientation(LinearLayout.HORIZONTAL);
        mControllerDown.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void onPlayClick(ImageView playView) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void setProgress(int progress) {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void setPercent(int percent) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onSeeking(int percent) {

    }

    @Override
    public void setPlayIcon(Drawable drawable) {

    }

    @Override
    public void animation(Animation inAnim, Animation outAnim) {

    }

    @Override
    public void setParent(FrameLayout parent) {
        // The up bar's parent guards the add, so a later call, even with another FrameLayout, adds
        // nothing. The up bar is added before the down bar, so it is drawn beneath it.
        if(mControllerUp.getParent() == null){
            parent.addView(mControllerUp);
            parent.addView(mControllerDown);
        }
    }
}
