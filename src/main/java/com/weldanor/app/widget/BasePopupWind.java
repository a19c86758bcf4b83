package com.weldanor.app.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow for the app's full-screen filter and picker panels. It gives the window a
 * transparent background, which a PopupWindow needs before outside touches and the back key can
 * dismiss it; the panels set the rest (focus, outside touch, clipping) themselves.
 */
public class BasePopupWind extends PopupWindow {

    public BasePopupWind(View contentView, int width, int height) {
        super(contentView, width, height);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
