/*
 * Stand-in for Umeng share's com.umeng.socialize.ShareAction (the Umeng share SDK is not served by
 * any registry, and WeChat/QQ can't be reached here). It sends nothing:
 * - open(config) shows a share board, a simple dialog built in code listing the platforms given to
 *   setDisplayList (all four when none were given), drawn as the ShareBoardConfig says; picking one
 *   closes the board and tells the ShareBoardlistener (without one, that platform is shared to);
 * - share() tells the UMShareListener onStart and then onError, whose Throwable says that sharing
 *   to that platform is not available here (the app toasts "分享失败:" + its message). What would
 *   have been shared is written to the log.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list == null ? new SHARE_MEDIA[0] : list.clone();
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Shows the share board. */
    public void open(ShareBoardConfig config) {
        ShareBoardConfig board = config != null ? config : new ShareBoardConfig();
        SHARE_MEDIA[] platforms = displayList.length > 0 ? displayList : SHARE_MEDIA.values();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dp(16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(board.mShareboardBackgroundColor);
        root.setPadding(padding, padding, padding, padding);

        if (!board.mTitleText.isEmpty()) {
            TextView title = new TextView(activity);
            title.setText(board.mTitleText);
            title.setTextColor(board.mTitleTextColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 0, 0, padding);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (final SHARE_MEDIA media : platforms) {
            TextView item = new TextView(activity);
            item.setText(media.getShowWord());
            item.setTextColor(board.mMenuItemTextColor);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, dp(12), 0, dp(12));
            item.setOnClickListener(v -> {
                dialog.dismiss();
                picked(media);
            });
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (board.mCancelButtonVisibility) {
            TextView cancel = new TextView(activity);
            cancel.setText("取消分享");
            cancel.setTextColor(board.mMenuItemTextColor);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cancel.setGravity(Gravity.CENTER);
            cancel.setPadding(0, dp(12), 0, 0);
            cancel.setOnClickListener(v -> dialog.dismiss());
            root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(board.mShareboardBackgroundColor));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void picked(SHARE_MEDIA media) {
        if (boardListener != null) {
            boardListener.onclick(new SnsPlatform(media), media);
        } else {
            setPlatform(media).share();
        }
    }

    /** Reports to the listener: started, then failed, because nothing can be shared from here. */
    public void share() {
        Log.i(TAG, "share to " + platform + " (not sent): " + (web != null ? web : text));
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        String name = platform != null ? platform.getShowWord() : "该平台";
        callback.onError(platform, new Throwable("当前环境不支持分享到" + name));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
