/*
 * A popup window that plays the same UI-helper role as its host screen, passing toast,
 * orientation, status-bar, camera and gallery calls to the host context (held as FUIEnhance) and
 * title, back, side-button and list calls to a ViewHolder built over the content view. Each time
 * the popup is shown, onCreate reads the broadcast tag from the host Activity's intent and builds
 * a new holder. Messages and runnables go through a HandlerMessage made for this popup. HTTP
 * requests are tracked in a shared list of flags, so the loading indicator appears when a
 * hint-showing request starts and disappears only once no hint-showing request is left.
 */
package com.mivovel.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.mivovel.common.interfaces.FUIEnhance;
import com.mivovel.common.interfaces.FUINetwork;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import okhttp3.Call;
import com.mivovel.ui.adapter.FBaseAdapter;
import com.mivovel.ui.view.pull.base.PullBase;
import com.mivovel.ui.view.widget.FTextView;
import com.mivovel.ui.window.toast.Toast;

import java.util.ArrayList;

/**
 * V is the type getAdapterView returns, and H and D type the adapter and the item-binding
 * callbacks.
 */
public class FPopup<V extends View, H extends com.mivovel.ui.adapter.ViewHolder, D> extends PopupWindow implements FUIEnhance<V, H, D> {
    /**
     * Null until the popup is first shown, so the title, button and adapter methods need a prior
     * showAtLocation or showAsDropDown.
     */
    private ViewHolder<V, H, D> mHolder;
    /**
     * Set only when the context implements FUIEnhance; the forwarding methods below need that to
     * be true.
     */
    private FUIEnhance enhance;
    private Context context;
    /**
     * activate the http of the sign
     */
    private final ArrayList<Object> ACTIVATE_HTTP = new ArrayList<>();
    /**
     * When set, this replaces the host's loading dialog for hint-showing requests.
     */
    private FUINetwork.OnCustomProgressListener mOnCustomListener;
    private HandlerMessage mHandler;
    /**
     * Never null after setBroadcastSubjoinTag has run, because a null tag is stored as an empty
     * string.
     */
    private String mBroadcastTag;


    public FPopup(Context context) {
        super(context);
        this.context = context;
        if (context instanceof FUIEnhance) {
            enhance = (FUIEnhance)context;
        }
        mHandler = new HandlerMessage(this);
    }

    /**
     * Runs after every show, so the holder is rebuilt each time the popup appears. The cast means
     * the context must be an Activity.
     */
    protected void onCreate() {
        setBroadcastSubjoinTag(((Activity)getContext()).
            getIntent().getStringExtra("broadcast_tag"));
        mHolder = new ViewHolder<>(this, getContentView());
    }

    /**
     * The window is shown before onCreate, so onCreate runs once per display.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        onCreate();
    }

    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        onCreate();
    }

    /**
     * Searches only the popup's content view, not the host Activity's layout.
     */
    protected View findViewById(@IdRes int id) {
        return getContentView().findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public FUIEnhance getEnhance() {
        return enhance;
    }

    @Override
    public void showToast(@NonNull String text) {
        enhance.showToast(text);
    }

    @Override
    public void showToast(@NonNull String text, int gravity) {
        enhance.showToast(text, gravity);
    }

    @Override
    public void showToast(@NonNull String text, int time, int gravity) {
        enhance.showToast(text, time, gravity);
    }

    @Override
    public void showToast(@NonNull String text, int time, @DrawableRes int iconId, int gravity) {
        enhance.showToast(text, time, iconId, gravity);
    }

    @Override
    public void showToast(@NonNull String text, int gravity, Drawable icon, int time) {
        enhance.showToast(text, gravity, icon, time);
    }

    @Override
    public Toast getToast() {
        return enhance.getToast();
    }

    /**
     * The string is resolved through FContext.get(), not through the popup's own context.
     */
    @Override
    public void setTitle(int resId) {
        setTitle(FContext.get().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        mHolder.setTitle(title);
    }

    @Override
    public FTextView getTitleView() {
        return mHolder.getTitleView();
    }

    @Override
    public View getTitleLayout() {
        return mHolder.getTitleLayout();
    }

    @Override
    public void setTitleBackground(Drawable bg) {
        mHolder.setTitleBackground(bg);
    }

    @Override
    public void setTitleBackground(int resId) {
        mHolder.setTitleBackground(resId);
    }

    @Override
    public void setTitleDrawable(Drawable icon) {
        mHolder.setTitleDrawable(icon);
    }

    @Override
    public void setBack(@StringRes int strId) {
        mHolder.setBack(strId);
    }

    @Override
    public void setBack(CharSequence text) {
        mHolder.setBack(text);
    }

    @Override
    public void setBackDrawable(Drawable icon) {
        mHolder.setBackDrawable(icon);
    }

    @Override
    public FTextView getBack() {
        return mHolder.getBack();
    }

    @Override
    public void setLeft(@StringRes int strId) {
        mHolder.setLeft(strId);
    }

    @Override
    public void setLeft(CharSequence text) {
        mHolder.setLeft(text);
    }

    @Override
    public void setLeftDrawable(Drawable icon) {
        mHolder.setLeftDrawable(icon);
    }

    @Override
    public FTextView getLeft() {
        return mHolder.getLeft();
    }

    @Override
    public void setRightA(@StringRes int strId) {
        mHolder.setRightA(strId);
    }

    @Override
    public void setRightA(CharSequence text) {
        mHolder.setRightA(text);
    }

    @Override
    public FTextView getRightA() {
        return mHolder.getRightA();
    }

    @Override
    public void setRightADrawable(Drawable icon) {
        mHolder.setRightADrawable(icon);
    }

    @Override
    public void setRightB(@StringRes int strId) {
        mHolder.setRightB(strId);
    }

    @Override
    public void setRightB(CharSequence text) {
        mHolder.setRightB(text);
    }

    @Override
    public void setRightBDrawable(Drawable icon) {
        mHolder.setRightBDrawable(icon);
    }

    @Override
    public FTextView getRightB() {
        return mHolder.getRightB();
    }

    @Override
    public void setRightC(@StringRes int strId) {
        mHolder.setRightC(strId);
    }

    @Override
    public void setRightC(CharSequence text) {
        mHolder.setRightC(text);
    }

    @Override
    public void setRightCDrawable(Drawable icon) {
        mHolder.setRightCDrawable(icon);
    }

    @Override
    public FTextView getRightC() {
        return mHolder.getRightC();
    }

    @Override
    public V getAdapterView() {
        return mHolder.getAdapterView();
    }

    @Override
    public PullBase getPullView() {
        return mHolder.getPullView();
    }

    @Override
    public FBaseAdapter<H, D> getAdapter() {
        return mHolder.getAdapter();
    }

    @Override
    public void hideStateBar() {
        enhance.hideStateBar();
    }

    @Override
    public void showStateBar() {
        enhance.showStateBar();
    }

    @Override
    public void setOrientation(int orientation) {
        enhance.setOrientation(orientation);
    }

    @Override
    public int getCurrentOrientation() {
        return enhance.getCurrentOrientation();
    }

    @Override
    public boolean isLandscape() {
        return enhance.isLandscape();
    }

    @Override
    @Deprecated
    public void onOrientationChanged(int orientation, boolean isLandscape) {

    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Sends an empty message whose what field is messageId.
     */
    @Override
    public void sendMessage(int messageId) {
        mHandler.sendEmptyMessage(messageId);
    }

    @Override
    public void sendMessage(Message message) {
        mHandler.sendMessage(message);
    }

    @Override
    public void sendMessage(int messageId, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(messageId, delayMillis);
    }

    @Override
    public void sendMessage(Message message, long delayMillis) {
        mHandler.sendMessageDelayed(message, delayMillis);
    }

    @Override
    public void removeMessage(int messageId) {
        mHandler.removeMessages(messageId);
    }

    @Override
    public void postRunnable(Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public void postRunnable(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onHandlerMessage(int msgId, Bundle bundle, int what, int arg1, Object obj, Message msg) {

    }

    @Override
    public void openBroadcastReceiver() {
        // Registers this popup with ReceiverManager, which later delivers messages through
        // onBroadcastMessage.
        ReceiverManager.get().registerReceiver(this);
    }

    /**
     * Mapping null to an empty string lets callers append or compare the tag without a null check.
     */
    @Override
    public void setBroadcastSubjoinTag(String tag) {
        mBroadcastTag = tag;
        if (mBroadcastTag == null) {
            mBroadcastTag = "";
        }
    }

    @Override
    public String getBroadcastSubjoinTag() {
        return mBroadcastTag;
    }

    @Override
    public void sendBroadcastMessage(String action) {
        // Wraps the action in a new, empty Intent with no extras.
        sendBroadcastMessage(new Intent(), action);
    }

    @Override
    public void sendBroadcastMessage(Intent intent, String action) {
        ReceiverManager.get().sendBroadcastMessage(this, intent, action);
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
    }

    @Override
    public void openCamera(String temp) {
        enhance.openCamera(temp);
    }

    @Override
    public void openCameraWithCrop(int wX, int hY, String temp) {
        enhance.openCameraWithCrop(wX, hY, temp);
    }

    @Override
    public void openGallery(String dir) {
        enhance.openGallery(dir);
    }

    @Override
    public void openGalleryWithCrop(int wX, int hY, String dir) {
        enhance.openGalleryWithCrop(wX, hY, dir);
    }

    @Override
    public void openPictureCrop(Uri uri, int wX, int hY, String dir, String temp) {
        enhance.openPictureCrop(uri, wX, hY, dir, temp);
    }

    @Override
    @Deprecated
    public void onPictureSelected(String dir, String temp) {

    }

    @Override
    public void useStatusPlaceholder() {
        enhance.useStatusPlaceholder();
    }

    /**
     * Wraps the listener's start and completion with bookkeeping on ACTIVATE_HTTP, then passes the
     * request to HttpUtils and returns its Call.
     */
    @Override
    public <T> Call request(final HttpParams params, final HttpUtils.OnHttpListener<T> l) {
        l.started(new Runnable() {
            @Override
            public void run() {
                // The flag's nullness records whether the request shows a hint; only isShowHint
                // decides it.
                String flag = null;
                if (params.isShowHint()) {
                    flag = "";
                }
                if (params.isShowHint()) {
                    if (mOnCustomListener != null) {
                        mOnCustomListener.onHttpCustomProgress(params, true);
                    } else {
                        // The host must be either FActivity or FCptActivity, because any other
                        // host is cast to FCptActivity here.
                        if (enhance instanceof FActivity) {
                            ((FActivity)enhance).showNetLoadingDialog();
                        } else {
                            ((FCptActivity) enhance).showNetLoadingDialog();
                        }
                    }
                }
                // The flag is added even when no hint is shown, so isHttpActivate counts every
                // pending request.
                ACTIVATE_HTTP.add(flag);
            }
        });
        l.complete(new Runnable() {
            @Override
            public void run() {
                // Removes exactly one entry: a hint entry when the request shows a hint,
                // otherwise a plain entry. This must run before the check
                // below so the finishing request no longer counts as active.
                removeHttp(params.isShowHint());
                // Example: two hint requests leave the list as ["", ""]. The first completion
                // leaves [""], so the indicator stays. The second leaves [], and the indicator is
                // hidden.
                if (params.isShowHint()
                    && !isHttpActivateShowHint()) {
                    if (mOnCustomListener != null) {
                        mOnCustomListener.onHttpCustomProgress(params, false);
                    } else if (isNetLoadingDialogShowing()) {
                        if (enhance instanceof FActivity) {
                            ((FActivity)enhance).hideNetLoadingDialog();
                        } else {
                            ((FCptActivity) enhance).hideNetLoadingDialog();
                        }
                    }
                }
            }
        });
        return HttpUtils.get().request(params, l);
    }

    /**
     * remove the flag from the collection
     */
    private synchronized void removeHttp(boolean isShowHint) {
        for (int i = 0; i < ACTIVATE_HTTP.size(); i++) {
            if ((ACTIVATE_HTTP.get(i) == null
                && !isShowHint)
                || (ACTIVATE_HTTP.get(i) != null
                && isShowHint)) {
                ACTIVATE_HTTP.remove(i);
                return;
            }
        }
    }

    /**
     * Check whether the loading box is displayed
     */
    public boolean isNetLoadingDialogShowing() {
        // As in request, a host that is not FActivity is treated as FCptActivity.
        return enhance instanceof FActivity ?
            (((FActivity)enhance).isNetLoadingDialogShowing()) :
            (((FCptActivity)enhance).isNetLoadingDialogShowing());
    }

    @Override
    public boolean isHttpActivate() {
        // True while any request, with or without a hint, is between start and completion.
        return ACTIVATE_HTTP.size() > 0;
    }

    @Override
    public boolean isHttpActivateShowHint() {
        // Any non-null entry means a hint-showing request is still pending. The loop stops at the
        // first one found.
        boolean isShowHint = false;
        for (int i = 0; i < ACTIVATE_HTTP.size(); i++) {
            if (ACTIVATE_HTTP.get(i) != null) {
                isShowHint = true;
                break;
            }
        }
        return isShowHint;
    }

    @Override
    public void setOnCustomListener(FUINetwork.OnCustomProgressListener l) {
        mOnCustomListener = l;
    }

    @Override
    public void onViewComplete() {
    }

    /**
     * Returns no holder by default, so list rows need this method overridden.
     */
    @Override
    public H onMakeViewHolder(ViewGroup parent, int viewType, int type) {
        return null;
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onLeftClick(View v) {
    }

    @Override
    public void onBackClick(View v) {
    }

    @Override
    public void onRightItemClick(View v, int pos) {
    }

    /**
     * Every position reports view type 0, which matches the single type counted by
     * getViewTypeCount.
     */
    @Override
    public int getItemViewType(int pos) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void onBindItemView(H holder, int pos, D data, int type) {
    }

}
