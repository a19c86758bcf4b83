/*
 * Stand-in for Umeng share's com.umeng.socialize.shareboard.ShareBoardConfig (the Umeng share SDK
 * is not served by any registry): how ShareAction.open draws its share board: title and its colour,
 * board background, item text colour, and whether a cancel button shows. The item background shape
 * and the page indicator are kept but have nothing to act on in the stand-in's one-row board.
 */
package com.umeng.socialize.shareboard;

import android.graphics.Color;

public class ShareBoardConfig {

    public static final int BG_SHAPE_NONE = 0;

    public String mTitleText = "";
    public int mTitleTextColor = Color.DKGRAY;
    public int mShareboardBackgroundColor = Color.WHITE;
    public int mMenuItemTextColor = Color.DKGRAY;
    public int mMenuItemBackgroundShape = BG_SHAPE_NONE;
    public boolean mIndicatorVisibility = true;
    public boolean mCancelButtonVisibility = true;

    public void setTitleText(String titleText) {
        mTitleText = titleText == null ? "" : titleText;
    }

    public void setTitleTextColor(int color) {
        mTitleTextColor = color;
    }

    public void setShareboardBackgroundColor(int color) {
        mShareboardBackgroundColor = color;
    }

    public void setMenuItemTextColor(int color) {
        mMenuItemTextColor = color;
    }

    public void setMenuItemBackgroundShape(int shape) {
        mMenuItemBackgroundShape = shape;
    }

    public void setIndicatorVisibility(boolean visible) {
        mIndicatorVisibility = visible;
    }

    public void setCancelButtonVisibility(boolean visible) {
        mCancelButtonVisibility = visible;
    }
}
