/*
 * A dialog that implements FUIEnhance by splitting the work three ways. Toast, status bar,
 * orientation, camera and gallery calls go to the hosting context, which is kept only when it
 * implements FUIEnhance. Title bar and adapter calls go to a ViewHolder built over the window's
 * decor view. Messages and runnables pass through a HandlerMessage that calls back
 * onHandlerMessage. The holder and handler are created in onCreate, so those calls work only once
 * the dialog has been created. Broadcast receivers are registered on request through
 * ReceiverManager and are always unregistered on dismiss. Running HTTP requests are tracked so
 * that one loading indicator covers every request that asks for a hint.
 */
package com.mivovel.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.mivovel.R;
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
 *-----------------------------Dialog的窗口类-------------------------------------<br>
 * 1. 方便标题栏布局重绘<br>
 * 2. 方便子窗口收发广播<br>
 * 3. 方便子窗口锁定手机屏幕方向<br>
 * 4. 方便子窗口监听Post/Send/RemoveMessage事件<br>
 * 5. 方便子窗口监听菜单键按下时的事件<br>
 * 6. 方便子窗口更好的监听是否有网络请求执行中<br>
 * 7. 方便子窗口显示加载中的Dialog + Toast等<br>
 * 8. 方便子窗口在网络请求时启用自定义进度的功能
 */
public class FWindow<V extends View, H extends com.mivovel.ui.adapter.ViewHolder, D> extends Dialog implements FUIEnhance<V, H, D> {
    /**
     * Set only when the constructor's context implements FUIEnhance; every forwarding method and
     * the loading-dialog casts below rely on it being set.
     */
    private FUIEnhance enhance;
    /**
     * One entry per running request: a non-null marker for requests that show a loading hint, null
     * for silent ones. Only null versus non-null is ever checked.
     */
    private final ArrayList<Object> ACTIVATE_HTTP = new ArrayList<Object>(); // 激活中的Http数量
    /**
     * Created in onCreate, so getHandler returns null and the send/post methods cannot run before
     * then.
     */
    private HandlerMessage mHandler;
    /**
     * When false, the back key is ignored; true by default.
     */
    private boolean isBackble;
    /**
     * Created in onCreate over the decor view; all title bar and adapter accessors go through it.
     */
    private ViewHolder<V, H, D> mHolder;
    /**
     * Never null: the setter replaces null with an empty tag.
     */
    private String mBroadcastTag = "";

    /**
     * -----------------------------Dialog的窗口类-------------------------------------<br>
     * 要求:enhance必须实现{@link FUIEnhance}接口<br><br>
     *
     * @param enhance
     * @param themeResId
     */
    public FWindow(Context enhance, int themeResId) {
        super(enhance, themeResId);
        if (enhance instanceof FUIEnhance) {
            this.enhance = (FUIEnhance) enhance;
        }
        // Back-key dismissal is enabled unless setBackble(false) is called later.
        isBackble = true;
    }

    public FWindow(Context context) {
        // Uses the library's R.style.Dialog theme when no theme is given.
        this(context, R.style.Dialog);
    }

    protected Context getFContext() {
        // Casts the host back to a Context; null when the constructor's context did not implement
        // FUIEnhance.
        return (Context) enhance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new HandlerMessage(this);
        mHolder = new ViewHolder<V, H, D>(this, getWindow().getDecorView());
        // The cleanup listener is installed through super because this class overrides
        // setOnDismissListener to only store the caller's listener. Without that, a caller's
        // listener would replace the receiver unregistration. The caller's listener runs after the
        // unregistration.
        super.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Safe to call even if openBroadcastReceiver was never used: ReceiverManager just
                // finds no entry and returns.
                ReceiverManager.get().unregisterReceiver(FWindow.this);
                if (mDismissListener != null) {
                    mDismissListener.onDismiss(dialog);
                }
            }
        });
    }

    /**
     * Caller's listener, chained from the internal dismiss listener set in onCreate.
     */
    private OnDismissListener mDismissListener;

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Stores only; the real dialog listener set in onCreate stays in place and forwards to
        // this one.
        this.mDismissListener = listener;
    }

    @Override
    public FUIEnhance getEnhance() {
        return enhance;
    }

    public void setBackble(boolean isbackble) {
        this.isBackble = isbackble;
    }

    public boolean isBackble() {
        return isBackble;
    }

    @Override
    public void onBackPressed() {
        // 当使用的物理返回键时的默认实现
        if (isBackble()) {
            super.onBackPressed();
        }
    }

    public void setWindow(int width, int height, int gravity) {
        // Same as the four-argument form with no side margin.
        setWindow(width, height, gravity, 0);
    }

    /**
     * Width is reduced by the margin on both sides only when the margin is positive. With a 1080
     * px screen and a 40 px margin, MATCH_PARENT becomes 1080-80=1000 and an explicit 800 becomes
     * 720. WRAP_CONTENT or 0 fall to the else branch and pass through unchanged. The margin is
     * taken from the given width, not from the screen, unless MATCH_PARENT is used.
     */
    public void setWindow(int width, int height, int gravity, int marginEachSide) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = gravity;

        int screenWidth = FContext.get().getScreenWidth();
        if (marginEachSide > 0) {
            if (width == WindowManager.LayoutParams.MATCH_PARENT) {
                params.width = screenWidth - marginEachSide * 2;
            } else if (width > 0) {
                params.width = width - marginEachSide * 2;
            } else {
                params.width = width;
            }
        } else {
            params.width = width;
        }

        params.height = height;
        getWindow().setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed by onMenuPressed and never reaches super.onKeyDown; its return
        // value is reported as the handled flag.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return onMenuPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Default reports the menu key as not handled.
     */
    protected boolean onMenuPressed() {
        return false;
    }

    @Override
    public void showToast(@NonNull String message) {
        enhance.showToast(message);
    }

    @Override
    public void showToast(@NonNull String message, int style) {
        enhance.showToast(message, style);
    }

    @Override
    public void showToast(@NonNull String message, int style, int gravity) {
        enhance.showToast(message, style, gravity);
    }

    @Override
    public void showToast(@NonNull String message, int style, @DrawableRes int iconRes, int gravity) {
        enhance.showToast(message, style, iconRes, gravity);
    }

    @Override
    public void showToast(@NonNull String message, int style, Drawable iconDrawable, int gravity) {
        enhance.showToast(message, style, iconDrawable, gravity);
    }

    @Override
    public Toast getToast() {
        return enhance.getToast();
    }

    @Override
    public void setTitle(int stringID) {
        // Resolves the string through FContext and then goes through the CharSequence overload to
        // the holder.
        setTitle(FContext.get().getString(stringID));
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
    public void setTitleBackground(Drawable drawable) {
        mHolder.setTitleBackground(drawable);
    }

    @Override
    public void setTitleBackground(int drawableID) {
        mHolder.setTitleBackground(drawableID);
    }

    @Override
    public void setTitleDrawable(Drawable drawable) {
        mHolder.setTitleDrawable(drawable);
    }

    @Override
    public void setBack(@StringRes int stringID) {
        mHolder.setBack(stringID);
    }

    @Override
    public void setBack(CharSequence charSequence) {
        mHolder.setBack(charSequence);
    }

    @Override
    public void setBackDrawable(Drawable drawable) {
        mHolder.setBackDrawable(drawable);
    }

    @Override
    public FTextView getBack() {
        return mHolder.getBack();
    }

    @Override
    public void setLeft(@StringRes int stringID) {
        mHolder.setLeft(stringID);
    }

    @Override
    public void setLeft(CharSequence charSequence) {
        mHolder.setLeft(charSequence);
    }

    @Override
    public void setLeftDrawable(Drawable drawable) {
        mHolder.setLeftDrawable(drawable);
    }

    @Override
    public FTextView getLeft() {
        return mHolder.getLeft();
    }

    @Override
    public void setRightA(@StringRes int stringID) {
        mHolder.setRightA(stringID);
    }

    @Override
    public void setRightA(CharSequence charSequence) {
        mHolder.setRightA(charSequence);
    }

    @Override
    public FTextView getRightA() {
        return mHolder.getRightA();
    }

    @Override
    public void setRightADrawable(Drawable drawable) {
        mHolder.setRightADrawable(drawable);
    }

    @Override
    public void setRightB(@StringRes int stringID) {
        mHolder.setRightB(stringID);
    }

    @Override
    public void setRightB(CharSequence charSequence) {
        mHolder.setRightB(charSequence);
    }

    @Override
    public void setRightBDrawable(Drawable drawable) {
        mHolder.setRightBDrawable(drawable);
    }

    @Override
    public FTextView getRightB() {
        return mHolder.getRightB();
    }

    @Override
    public void setRightC(@StringRes int stringID) {
        mHolder.setRightC(stringID);
    }

    @Override
    public void setRightC(CharSequence charSequence) {
        mHolder.setRightC(charSequence);
    }

    @Override
    public void setRightCDrawable(Drawable drawable) {
        mHolder.setRightCDrawable(drawable);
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
    @Deprecated
    public void onOrientationChanged(int ori, boolean isLandscape) {
        // UI屏幕方向发生改变后的回调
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
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    @Override
    public void sendMessage(Message message) {
        mHandler.sendMessage(message);
    }

    @Override
    public void onHandlerMessage(int what, Bundle data, int arg1, int arg2, Object object, Message message) {

    }

    @Override
    public void useStatusPlaceholder() {
        enhance.useStatusPlaceholder();
    }

    @Override
    public void sendMessage(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public void sendMessage(Message message, long delayMillis) {
        mHandler.sendMessageDelayed(message, delayMillis);
    }

    @Override
    public void removeMessage(int what) {
        mHandler.removeMessages(what);
    }

    @Override
    public void postRunnable(Runnable r) {
        mHandler.post(r);
    }

    @Override
    public void postRunnable(Runnable r, long delayMillis) {
        mHandler.postDelayed(r, delayMillis);
    }

    @Override
    public void openBroadcastReceiver() {
        ReceiverManager.get().registerReceiver(this);
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String filter) {

    }

    @Override
    public void setBroadcastSubjoinTag(String broadcastTag) {
        this.mBroadcastTag = broadcastTag;
        if (this.mBroadcastTag == null)
            this.mBroadcastTag = "";
    }

    @Override
    public String getBroadcastSubjoinTag() {
        return mBroadcastTag;
    }

    @Override
    public void sendBroadcastMessage(String filter) {
        sendBroadcastMessage(new Intent(), filter);
    }

    @Override
    public void sendBroadcastMessage(Intent intent, String filter) {
        // ReceiverManager appends this dialog's subjoin tag to the filter before sending.
        ReceiverManager.get().sendBroadcastMessage(this, intent, filter);
    }

    @Override
    public void openCamera(String tag) {
        enhance.openCamera(tag);
    }

    @Override
    public void openCameraWithCrop(int imageOutWidth, int imageOutHeight, String tag) {
        enhance.openCameraWithCrop(imageOutWidth, imageOutHeight, tag);
    }

    @Override
    public void openGallery(String tag) {
        enhance.openGallery(tag);
    }

    @Override
    public void openGalleryWithCrop(int imageOutWidth, int imageOutHeight, String tag) {
        enhance.openGalleryWithCrop(imageOutWidth, imageOutHeight, tag);
    }

    @Override
    public void openPictureCrop(Uri uri, int imageOutWidth, int imageOutHeight, String imgOutPath, String tag) {
        enhance.openPictureCrop(uri, imageOutWidth, imageOutHeight, imgOutPath, tag);
    }

    @Override
    @Deprecated
    public void onPictureSelected(String path, String tag) {

    }

    @Override
    public <T> Call request(final HttpParams params, final HttpUtils.OnHttpListener<T> listener) {
        listener.started(new Runnable() {

            @Override
            public void run() {
                Object hintMarker = params.isShowHint() ? "" : null;
                if (params.isShowHint()) {
                    if (mOnCustomListener != null) {
                        mOnCustomListener.onHttpCustomProgress(params, true);
                    } else {
                        // The host must be an FActivity or an FCptActivity; anything else fails
                        // the cast.
                        if (enhance instanceof FActivity) {
                            ((FActivity) enhance).showNetLoadingDialog();
                        } else {
                            ((FCptActivity) enhance).showNetLoadingDialog();
                        }
                    }
                }
                // Added after the indicator is shown, so isHttpActivate turns true only once the
                // start step finishes.
                ACTIVATE_HTTP.add(hintMarker);
            }
        });
        listener.complete(new Runnable() {

            @Override
            public void run() {
                // Removal happens before the check so that the finishing request no longer counts
                // as active.
                removeHttp(params.isShowHint());
                if (params.isShowHint() && !isHttpActivateShowHint()) {
                    if (mOnCustomListener != null) {
                        mOnCustomListener.onHttpCustomProgress(params, false);
                    } else {
                        // Hides only if the host reports the dialog as showing.
                        if (isNetLoadingDialogShowing()) {
                            if (enhance instanceof FActivity) {
                                ((FActivity) enhance).hideNetLoadingDialog();
                            } else {
                                ((FCptActivity) enhance).hideNetLoadingDialog();
                            }
                        }
                    }
                }
            }
        });
        // Returns the Call that HttpUtils creates, for the caller to keep or cancel.
        return HttpUtils.get().request(params, listener);
    }

    /**
     * Removes the first entry of the matching kind: null for a silent request, non-null for a hint
     * request. If none matches, the list is left as is.
     */
    private synchronized void removeHttp(boolean isShowHint) {
        for (int i = 0; i < ACTIVATE_HTTP.size(); i++) {
            // && binds tighter than ||, so this reads as "silent entry for a silent request, or
            // marker entry for a hint request".
            if (ACTIVATE_HTTP.get(i) == null && !isShowHint || ACTIVATE_HTTP.get(i) != null && isShowHint) {
                ACTIVATE_HTTP.remove(i);
                break;
            }
        }
    }

    public boolean isNetLoadingDialogShowing() {
        // Asks the host's loading dialog; same FActivity or FCptActivity requirement as request.
        if (enhance instanceof FActivity) {
            return ((FActivity) enhance).isNetLoadingDialogShowing();
        }
        return ((FCptActivity) enhance).isNetLoadingDialogShowing();
    }

    @Override
    public boolean isHttpActivate() {
        // True while any request, silent or not, is still running.
        return ACTIVATE_HTTP.size() > 0;
    }

    @Override
    public boolean isHttpActivateShowHint() {
        boolean isShowLoading = false;
        // Stops at the first non-null marker; an empty list gives false.
        for (int i = 0; i < ACTIVATE_HTTP.size(); i++) {
            if (ACTIVATE_HTTP.get(i) != null) {
                isShowLoading = true;
                break;
            }
        }
        return isShowLoading;
    }

    /**
     * When set, it replaces the host's loading dialog for every hint request.
     */
    private FUINetwork.OnCustomProgressListener mOnCustomListener;

    @Override
    public void setOnCustomListener(FUINetwork.OnCustomProgressListener listener) {
        this.mOnCustomListener = listener;
    }

    @Override
    public H onMakeViewHolder(ViewGroup parent, int viewType, int resID) {
        return null;
    }

    @Override
    public void onBindItemView(H holder, int position, D data, int viewType) {

    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onViewComplete() {

    }

    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onRightItemClick(View v, int index) {

    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onBackClick(View v) {

    }
}
