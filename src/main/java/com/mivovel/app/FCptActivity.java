/*
 * Serves as an abstract base activity that gives subclasses a title bar, list adapter hooks,
 * toasts, a network loading dialog, a message handler, broadcast helpers, camera and gallery
 * picking, and a swipe-right-to-go-back gesture. onCreate reads a broadcast tag from the launching
 * intent, lets the subclass act before view injection, builds the shared helpers in init, and then
 * calls the abstract onViewCreated, so every helper exists by the time subclass setup code runs.
 * Title and list calls are forwarded to a ViewHolder built on the window's decor view, and picture
 * work goes to Helper with one shared SelectImage. Running network requests are tracked in a list
 * whose entries decide when the loading dialog is shown and hidden.
 */
package com.mivovel.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.mivovel.R;
import com.mivovel.annotation.view.ViewInject;
import com.mivovel.common.enums.AnimType;
import com.mivovel.common.interfaces.FUIEnhance;
import com.mivovel.common.interfaces.FUINetwork;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import okhttp3.Call;
import com.mivovel.ui.adapter.FBaseAdapter;
import com.mivovel.ui.view.ViewUtils;
import com.mivovel.ui.view.pull.base.PullBase;
import com.mivovel.ui.view.widget.FTextView;
import com.mivovel.ui.window.interaction.InteractionDialog;
import com.mivovel.ui.window.progress.RotateMessageDialog;
import com.mivovel.ui.window.toast.Toast;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * 基础组件 Activity
 */
@RuntimePermissions
public abstract class FCptActivity<V extends View, H extends com.mivovel.ui.adapter.ViewHolder, D> extends AppCompatActivity implements FUIEnhance<V, H, D> {

    /**
     * One entry per running request that went through request(): null for a request without a
     * hint, an empty string for one that shows a hint. The entry is added when the request's
     * started runnable runs and removed by removeHttp when its complete runnable runs. Only null
     * versus non-null matters, so a request that starts and never completes keeps the dialog logic
     * believing work is active.
     */
    private final ArrayList<Object> ACTIVATE_HTTP = new ArrayList<>();

    /**
     * Created in init, so the handler-based messaging methods below work only after onCreate has
     * run.
     */
    private HandlerMessage mHandler;
    private SelectImage mSelectImage;
    private ViewHolder<V, H, D> mHolder;
    private Toast mToast;
    private RotateMessageDialog mNetLoadingDialog;
    private String mBroadcastTag;

    private VelocityTracker mVelocityTracker;
    /**
     * Minimum absolute swipe speeds in pixels per second, because the tracker velocity is computed
     * with a 1000 ms unit. A back swipe must be faster than XSPEED_MIN horizontally and slower
     * than YSPEED_MIN vertically.
     */
    private static final int XSPEED_MIN = 1100;
    private static final int YSPEED_MIN = 2000;
    /**
     * Distance thresholds in pixels, recomputed from the screen size by every init call. They are
     * static, so all instances share the value written by the latest one.
     */
    private static int XDISTANCE_MIN;
    private static int YDISTANCE_MIN;
    private float xDown;
    private float xMove;
    private float yDown;
    private float yMove;
    /**
     * Off by default; while false, dispatchTouchEvent passes events straight through and no
     * velocity tracking happens.
     */
    private boolean isSlideBack;

    /**
     * When set, this listener replaces the built-in loading dialog for requests that show a hint.
     */
    private FUINetwork.OnCustomProgressListener mOnCustomListener;

    /**
     * The order matters: the tag is stored first so mBroadcastTag is non-null before any
     * startActivity, onCreatePre runs before view injection, and init runs before onViewCreated so
     * the toast, dialog, handler and holder already exist when subclass setup code uses them.
     */
    @Override
    @Deprecated
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBroadcastSubjoinTag(getIntent().getStringExtra("broadcast_tag"));
        onCreatePre(savedInstanceState);
        ViewInject.inject(this);
        init();
        onViewCreated(savedInstanceState);
    }

    /**
     * Empty hook for subclasses; it runs after super.onCreate and the tag setup but before
     * ViewInject.inject and init, so the helpers are not yet built here.
     */
    protected void onCreatePre(Bundle savedInstanceState) {}

    private void init() {
        mToast = new Toast(this);

        // The loading dialog cannot be dismissed by back or by outside touches; it closes only
        // through hideNetLoadingDialog, the request completion path or onDestroy.
        mNetLoadingDialog = new RotateMessageDialog(this);
        mNetLoadingDialog.setBackble(false);
        mNetLoadingDialog.setCanceledOnTouchOutside(false);
        mNetLoadingDialog.setMessage(getString(R.string.loading_network));

        mHandler = new HandlerMessage(this);
        mSelectImage = new SelectImage();
        mHolder = new ViewHolder<>(this, getWindow().getDecorView());

        // Back-swipe thresholds: 10 percent of the screen width horizontally and 8 percent of the
        // height vertically. For a 1080 by 1920 screen this gives 108 and 153 pixels (1920 times
        // 0.08 is 153.6, truncated by the int cast).
        XDISTANCE_MIN = (int) (FContext.get().getScreenWidth() * 0.1f);
        YDISTANCE_MIN = (int) (FContext.get().getScreenHeight() * 0.08);
    }


    /**
     * Passes this activity's broadcast tag on to every activity it starts, so the child's onCreate
     * picks it up as its own tag. An empty tag is not forwarded.
     */
    public void startActivity(@NonNull Intent intent) {
        if (!mBroadcastTag.equals("")) {
            intent.putExtra("broadcast_tag", mBroadcastTag);
        }
        super.startActivity(intent);
    }

    /**
     * The toast overloads fall through to the last one and fill in defaults: duration 0,
     * Gravity.TOP and the default info icon.
     */
    @Override
    public void showToast(String msg) {
        showToast(msg, 0);
    }

    @Override
    public void showToast(String msg, int duration) {
        showToast(msg, Gravity.TOP, duration);
    }

    @Override
    public void showToast(String msg, int gravity, int duration) {
        showToast(msg, gravity, R.drawable.ic_toast_default_info, duration);
    }

    @Override
    public void showToast(String msg, int gravity, @DrawableRes int srcId, int duration) {
        showToast(msg, gravity, getResources().getDrawable(srcId), duration);
    }

    /**
     * Reuses the single Toast built in init, so each call reconfigures and reshows the same
     * instance rather than making a new one.
     */
    @Override
    public void showToast(String msg, int gravity, Drawable drawable, int duration) {
        mToast.setGravity(gravity);
        mToast.setImage(drawable, 3);
        mToast.setDuration(duration);
        mToast.setMessage(msg);
        mToast.show();
    }

    /**
     * Returns false when the dialog has not been built yet, so it can be called before init.
     */
    public boolean isNetLoadingDialogShowing() {
        if (mNetLoadingDialog != null) {
            return mNetLoadingDialog.isShowing();
        }
        return false;
    }

    @Override
    public Toast getToast() {
        return mToast;
    }

    /**
     * Wraps the caller's listener so the loading indicator follows the request count. The runnable
     * passed to started records the request in ACTIVATE_HTTP and, when params ask for a hint,
     * either calls the custom listener with true or sets the dialog message and shows the dialog.
     * The runnable passed to complete removes one matching entry and hides the indicator only once
     * no hint-showing request remains. Example: A with a hint and B without give the list ["",
     * null]; B finishing removes null and leaves the dialog up; A finishing empties the list and
     * hides it.
     */
    @Override
    public <T> Call request(final HttpParams params, HttpUtils.OnHttpListener<T> httpListener) {
        httpListener.started(new Runnable() {
            @Override
            public void run() {
                // Only null versus non-null is ever tested, so the empty string simply marks a
                // hint-showing request.
                String hint = null;
                if (params.isShowHint()) {
                    hint = "";
                    if (mOnCustomListener != null) {
                        mOnCustomListener.onHttpCustomProgress(params, true);
                    } else {
                        mNetLoadingDialog.setMessage(params.getRequestHint());
                        showNetLoadingDialog();
                    }
                }
                ACTIVATE_HTTP.add(hint);
            }
        });
        httpListener.complete(new Runnable() {
            @Override
            public void run() {
                removeHttp(params.isShowHint());
                if (params.isShowHint() && !isHttpActivateShowHint()) {
                    if (mOnCustomListener != null) {
                        mOnCustomListener.onHttpCustomProgress(params, false);
                    } else if (isNetLoadingDialogShowing()) {
                        hideNetLoadingDialog();
                    }
                }
            }
        });
        return HttpUtils.get().request(params, httpListener);
    }

    /**
     * True while any tracked request, with or without a hint, has started and not completed.
     */
    @Override
    public boolean isHttpActivate() {
        return ACTIVATE_HTTP.size() > 0;
    }

    @Override
    public boolean isHttpActivateShowHint() {

        boolean isShowHint = false;

        for (int i = 0; i < ACTIVATE_HTTP.size(); i++) {
            if (ACTIVATE_HTTP.get(i) != null) {
                isShowHint = true;
                break;
            }
        }

        return isShowHint;
    }

    /**
     * 设置标题文本
     *
     * @param resId 文本内容 ID
     */
    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * 设置标题文本
     *
     * @param title 文本内容
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mHolder.setTitle(title);
    }

    /**
     * 获取 FTextView
     *
     * @return 返回 null 则视图不存在或类型不符
     */
    @Override
    public FTextView getTitleView() {
        return mHolder.getTitleView();
    }

    /**
     * 获取 TitleView 布局对象
     *
     * @return 返回 null 则视图不存在或类型不符
     */
    @Override
    public View getTitleLayout() {
        return mHolder.getTitleLayout();
    }

    /**
     * 设置标题背景图
     *
     * @param resId 背景图
     */
    @Override
    public void setTitleBackground(Drawable resId) {
        mHolder.setTitleBackground(resId);
    }

    /**
     * 设置标题背景颜色
     *
     * @param color 背景颜色
     */
    @Override
    public void setTitleBackground(int color) {
        mHolder.setTitleBackground(color);
    }

    /**
     * 为标题添加图标
     *
     * @param resId 图标
     */
    @Override
    public void setTitleDrawable(Drawable resId) {
        mHolder.setTitleDrawable(resId);
    }

    /**
     * 设置返回组件的文本
     *
     * @param resId 文本资源ID
     */
    @Override
    public void setBack(@StringRes int resId) {
        mHolder.setBack(resId);
    }

    /**
     * 设置返回组件的文本
     *
     * @param title 文本内容
     */
    @Override
    public void setBack(CharSequence title) {
        mHolder.setBack(title);
    }

    /**
     * 为返回组件添加图标
     *
     * @param resId 图标
     */
    @Override
    public void setBackDrawable(Drawable resId) {
        mHolder.setBackDrawable(resId);
    }

    /**
     * 获取 FTextView
     *
     * @return 返回 null 则视图不存在或类型不符
     */
    @Override
    public FTextView getBack() {
        return mHolder.getBack();
    }

    /**
     * 设置左按钮的文本
     *
     * @param resId 文本资源ID
     */
    @Override
    public void setLeft(@StringRes int resId) {
        mHolder.setLeft(resId);
    }

    /**
     * 设置左按钮的文本
     *
     * @param title 文本内容
     */
    @Override
    public void setLeft(CharSequence title) {
        mHolder.setLeft(title);
    }

    /**
     * 为左按钮添加图标
     *
     * @param resId 图标
     */
    @Override
    public void setLeftDrawable(Drawable resId) {
        mHolder.setLeftDrawable(resId);
    }

    /**
     * 获取 FTextView
     *
     * @return 返回 null 则视图不存在或类型不符
     */
    @Override
    public FTextView getLeft() {
        return mHolder.getLeft();
    }

    /**
     * 设置右边A按钮的文本
     *
     * @param resId 文本资源ID
     */
    @Override
    public void setRightA(@StringRes int resId) {
        mHolder.setRightA(resId);
    }

    /**
     * 设置右边A按钮的文本
     *
     * @param title 文本内容
     */
    @Override
    public void setRightA(CharSequence title) {
        mHolder.setRightA(title);
    }

    /**
     * 获取 FTextView
     *
     * @return 返回 null 则视图不存在或类型不符
     */
    @Override
    public FTextView getRightA() {
        return mHolder.getRightA();
    }

    /**
     * 为右边A按钮添加图标
     *
     * @param resId 图标
     */
    @Override
    public void setRightADrawable(Drawable resId) {
        mHolder.setRightADrawable(resId);
    }

    /**
     * 设置右边B按钮的文本
     *
     * @param resId 文本资源ID
     */
    @Override
    public void setRightB(@StringRes int resId) {
        mHolder.setRightB(resId);
    }

    /**
     * 设置右边B按钮的文本
     *
     * @param title 文本内容
     */
    @Override
    public void setRightB(CharSequence title) {
        mHolder.setRightB(title);
    }

    /**
     * 为右边B按钮添加图标
     *
     * @param resId 图标
     */
    @Override
    public void setRightBDrawable(Drawable resId) {
        mHolder.setRightBDrawable(resId);
    }

    /**
     * 获取 FTextView
     *
     * @return 返回 null 则视图不存在或类型不符
     */
    @Override
    public FTextView getRightB() {
        return mHolder.getRightB();
    }

    /**
     * 设置右边C按钮的文本
     *
     * @param resId 文本资源ID
     */
    @Override
    public void setRightC(@StringRes int resId) {
        mHolder.setRightC(resId);
    }

    /**
     * 设置右边C按钮的文本
     *
     * @param title 文本内容
     */
    @Override
    public void setRightC(CharSequence title) {
        mHolder.setRightC(title);
    }

    /**
     * 为右边C按钮添加图标
     *
     * @param resId 图标
     */
    @Override
    public void setRightCDrawable(Drawable resId) {
        mHolder.setRightCDrawable(resId);
    }

    /**
     * 获取 FTextView
     *
     * @return 返回 null 则视图不存在或类型不符
     */
    @Override
    public FTextView getRightC() {
        return mHolder.getRightC();
    }

    /**
     * 获取适配器视图
     *
     * @return 返回 null 则视图不存在或类型不符
     */
    @Override
    public V getAdapterView() {
        return mHolder.getAdapterView();
    }

    /**
     * 获取类型为 {@link PullBase} 刷新视图
     *
     * @return 返回 null 则视图不存在或类型不符
     */
    @Override
    public PullBase getPullView() {
        return mHolder.getPullView();
    }

    /**
     * 获取适配器
     *
     * @return 返回 null 则视图不存在或类型不符
     */
    @Override
    public FBaseAdapter<H, D> getAdapter() {
        return mHolder.getAdapter();
    }

    /**
     * Wired as the title bar back action; it routes to onBackPressed, so subclasses can change
     * both paths by overriding that one method.
     */
    @Override
    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * 隐藏顶部状态栏
     */
    @Override
    public void hideStateBar() {
        ViewUtils.get().hideStateBar(this);
    }

    /**
     * 显示顶部状态栏
     */
    @Override
    public void showStateBar() {
        ViewUtils.get().showStateBar(this);
    }

    /**
     * 设置当前窗体的方向
     *
     * @param orientation 方向
     */
    @Override
    public void setOrientation(int orientation) {
        Helper.get().setOrientation(this, orientation);
    }

    /**
     * called by the system when the device configuration changes while your activity is running.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reports the display rotation from getCurrentOrientation and the landscape flag from the
        // resource configuration to onOrientationChanged.
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = isLandscape();
        onOrientationChanged(getCurrentOrientation(), isLandscape);
    }

    /**
     * Callback for whenever the current orientation has changed, allowing you to take appropriate action
     * based on whether it has been reoriented into {@link #isLandscape() landscape} (or not).
     */
    public void onOrientationChanged(int orientation, boolean isLandscape) {}

    /**
     * Return the display's current orientation.
     */
    @Override
    public int getCurrentOrientation() {
        // Returns a Surface rotation constant relative to the display's natural orientation, not a
        // Configuration orientation value.
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Return whether the display is landscape or not.
     */
    @Override
    public boolean isLandscape() {
        // The configuration orientation is used, since rotation is measured from the display's
        // natural orientation, which may itself be landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 使用状态栏与导航栏占位视图
     */
    @Override
    public void useStatusPlaceholder() {
        // Lets the layout draw under the status and navigation bars, then sizes the placeholder
        // views with ids status and navigation to the measured bar heights so content starts below
        // them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        View status = findViewById(R.id.status);
        View navigation = findViewById(R.id.navigation);
        // The parent is taken from the status view, or from the navigation view when status is
        // absent. Both layout params are built for that one parent type, because setLayoutParams
        // needs params that match the parent layout.
        View parent = status != null ? (View) status.getParent() : navigation != null ? (View) navigation.getParent() : null;
        int stateHeight = ViewUtils.get().getStateBarHeight();
        int navHeight = ViewUtils.get().getNavigationHeight();
        ViewGroup.LayoutParams params = null;
        ViewGroup.LayoutParams navParams = null;
        if (parent instanceof LinearLayout) {
            params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, stateHeight);
            navParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, navHeight);
        } else if (parent instanceof RelativeLayout) {
            params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, stateHeight);
            navParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, navHeight);
        } else if (parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, stateHeight);
            navParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, navHeight);
        } else if (parent instanceof AppBarLayout) {
            params = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stateHeight);
            navParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navHeight);
        } else if (parent instanceof CoordinatorLayout) {
            params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stateHeight);
            navParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navHeight);
        } else {
            // Any other parent type gets plain ViewGroup params of full width and bar height.
            params = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, stateHeight);
            navParams = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, navHeight);
        }
        if (status != null) {
            status.setLayoutParams(params);
        }
        // The navigation placeholder is resized only when a navigation bar is present; otherwise
        // it keeps its size from the layout.
        if (navigation != null && ViewUtils.get().hasNavigationBar()) {
            navigation.setLayoutParams(navParams);
        }
    }

    protected InteractionDialog tips(String msg) {
        return tips(null, msg);
    }

    protected InteractionDialog tips(String title, String msg) {
        return tips(title, msg, new InteractionDialog(this));
    }

    /**
     * A null title is replaced with the tips string resource. The method configures the dialog and
     * returns it without showing it, so the caller decides when to call show; touches outside the
     * dialog do not cancel it.
     */
    protected InteractionDialog tips(String title, String msg, InteractionDialog dialog) {
        if (title == null) title = getString(R.string.tips);
        dialog.setTitle(title);
        dialog.setMessageText(msg);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public FUIEnhance getEnhance() {
        return this;
    }

    @Override
    public void onHandlerMessage(int what, Bundle data, int arg1, int arg2, Object obj, Message message) {}

    /**
     * The send, remove and post methods all go to the one HandlerMessage from init, so delayed
     * messages and runnables run on that handler and can be removed by what code.
     */
    @Override
    public void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    @Override
    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    @Override
    public void sendMessage(int what, long delay) {
        mHandler.sendEmptyMessageDelayed(what, delay);
    }

    @Override
    public void sendMessage(Message msg, long delay) {
        mHandler.sendMessageDelayed(msg, delay);
    }

    @Override
    public void removeMessage(int what) {
        mHandler.removeMessages(what);
    }

    @Override
    public void postRunnable(Runnable runnable) {
        mHandler.post(runnable);
    }

    @Override
    public void postRunnable(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }

    /**
     * Registers with ReceiverManager; onDestroy always unregisters, whether or not this was
     * called.
     */
    @Override
    public void openBroadcastReceiver() {
        ReceiverManager.get().registerReceiver(this);
    }

    /**
     * Normalises null to an empty string so later equals calls on mBroadcastTag have a non-null
     * receiver.
     */
    @Override
    public void setBroadcastSubjoinTag(String tag) {
        this.mBroadcastTag = tag;
        if (this.mBroadcastTag == null) this.mBroadcastTag = "";
    }

    @Override
    public String getBroadcastSubjoinTag() {
        return mBroadcastTag;
    }

    @Override
    @Deprecated
    public void sendBroadcast(Intent intent) {
        super.sendBroadcast(intent);
    }

    @Override
    public void sendBroadcastMessage(@NonNull String action) {
        sendBroadcastMessage(new Intent(), action);
    }

    /**
     * Sends through ReceiverManager, which takes this activity, so the tag carried by this
     * activity may be applied there.
     */
    @Override
    public void sendBroadcastMessage(Intent intent, @NonNull String action) {
        ReceiverManager.get().sendBroadcastMessage(this, intent, action);
    }

    @Override
    @Deprecated
    public void sendBroadcast(Intent intent, String receiverPermission) {
        super.sendBroadcast(intent, receiverPermission);
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {}

    @Override
    public void openCamera(String savePath) {
        FCptActivityPermissionsDispatcher.openCameraPermissionWithPermissionCheck(this, savePath);
    }

    @Override
    public void openCameraWithCrop(int aspectX, int aspectY, String savePath) {
        FCptActivityPermissionsDispatcher.openCameraWithCropPermissionWithPermissionCheck(this, aspectX, aspectY, savePath);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCameraPermission(String savePath) {
        Helper.get().openCamera(this, mSelectImage, savePath);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCameraWithCropPermission(int aspectX, int aspectY, String savePath) {
        Helper.get().openCameraWithCrop(this, mSelectImage, aspectX, aspectY, savePath);
    }

    /**
     * The permission result is forwarded to the dispatcher so a pending camera request can
     * continue after the user answers the prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FCptActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Gallery and crop calls open directly without a runtime permission check and share
     * mSelectImage with the camera path.
     */
    @Override
    public void openGallery(String savePath) {
        Helper.get().openGallery(this, mSelectImage, savePath);
    }

    @Override
    public void openGalleryWithCrop(int aspectX, int aspectY, String savePath) {
        Helper.get().openGalleryWithCrop(this, mSelectImage, aspectX, aspectY, savePath);
    }

    @Override
    public void openPictureCrop(Uri uri, int aspectX, int aspectY, String savePath, String srcType) {
        Helper.get().openPictureCrop(this, mSelectImage, uri, aspectX, aspectY, savePath, srcType);
    }

    /**
     * Empty hook for subclasses to receive the saved picture path and its source type.
     */
    public void onPictureSelected(String savePath, String srcType) {}

    /**
     * Every activity result is passed to Helper with the shared SelectImage, which handles results
     * that belong to camera, gallery or crop requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Helper.get().onActivityResult(this, mSelectImage, requestCode, resultCode, data);
    }

    public void onViewComplete() {}

    protected abstract void onViewCreated(Bundle savedInstanceState);

    @Override
    public void onBindItemView(H holder, int position, D itemData, int viewType) {}

    /**
     * The default adapter hooks describe one view type (type 0, count 1) and return no view
     * holder, so a subclass that uses the adapter must override onMakeViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public H onMakeViewHolder(ViewGroup parent, int itemViewType, int layoutId) {
        return null;
    }

    @Override
    public void onTitleClick(View view) {}

    @Override
    public void onLeftClick(View view) {}

    @Override
    public void onRightItemClick(View view, int position) {}

    /**
     * A resource id of 0 tells overridePendingTransition to use no animation for that side, so
     * these two animate only the incoming or only the outgoing activity.
     */
    public void animationIn(int resIn) {
        animation(resIn, 0);
    }

    public void animationOut(int resOut) {
        animation(0, resOut);
    }

    /**
     * Horizontal slide uses an enter and exit pair that depends on whether the move is forward
     * (hasNext) or back. Scale fade animates only the incoming activity going forward and only the
     * outgoing one going back. Other types do nothing.
     */
    public void animation(AnimType type, boolean hasNext) {
        switch (type) {
            case ACT_HORIZONTAL_SIDE:
                if (hasNext) {
                    animation(R.anim.act_side_next_enter, R.anim.act_side_next_exit);
                } else {
                    animation(R.anim.act_side_pre_enter, R.anim.act_side_pre_exit);
                }
                break;
            case ACT_SCALE_FADE_IN:
                if (hasNext) {
                    animationIn(R.anim.act_img_in);
                } else {
                    animationOut(R.anim.act_img_out);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Like overridePendingTransition itself, this takes effect when called right after
     * startActivity or finish.
     */
    public void animation(int resIn, int resOut) {
        overridePendingTransition(resIn, resOut);
    }

    /**
     * Guards against showing the already visible dialog a second time.
     */
    @Deprecated
    public void showNetLoadingDialog() {
        if (!isNetLoadingDialogShowing()) {
            mNetLoadingDialog.show();
        }
    }

    /**
     * Keeps the dialog up while any hint-showing request is still active, so a direct call cannot
     * close it under a running request.
     */
    @Deprecated
    public void hideNetLoadingDialog() {
        if (isNetLoadingDialogShowing()
                && !isHttpActivateShowHint()) {
            mNetLoadingDialog.dismiss();
        }
    }

    /**
     * Removes only the first entry of the finishing request's kind: null when it has no hint,
     * non-null when it has one. Since entries of one kind are interchangeable, which request
     * completes first does not matter. The loop breaks right after remove, so the shifted indexes
     * are never visited.
     */
    private synchronized void removeHttp(boolean isShowHint) {
        for (int i = 0; i < ACTIVATE_HTTP.size(); i++) {
            if ((ACTIVATE_HTTP.get(i) == null && !isShowHint)
                    || (ACTIVATE_HTTP.get(i) != null && isShowHint)) {
                ACTIVATE_HTTP.remove(i);
                break;
            }
        }
    }

    public void setSlideBack(boolean isSlideBack) {
        this.isSlideBack = isSlideBack;
    }

    /**
     * When slide-back is on, each event is fed to the velocity tracker. On ACTION_UP a move counts
     * as a back swipe only if it goes right by more than XDISTANCE_MIN, drifts less than
     * YDISTANCE_MIN up or down, moves faster than 1100 px/s across and slower than 2000 px/s
     * vertically. Example on a 1080 by 1920 screen: x from 50 to 300 (250 over 108), y drift 40
     * (under 153), speeds 1500 and 300 trigger onBackPressed.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isSlideBack)
            return super.dispatchTouchEvent(event);
        createVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录按下时X坐标
                xDown = event.getRawX();
                yDown = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // 手指抬起时记录坐标，判断在X坐标轴上的滑动距离是否有效
                // 主要是过滤垂直滑动
                xMove = event.getRawX();
                yMove = event.getRawY();
                // distanceX is signed and must be positive, so only left-to-right swipes count;
                // the speed checks use absolute values, so direction is decided here.
                int distanceX = (int) (xMove - xDown);
                int distanceY = (int) (yMove - yDown);
                int xSpeed = getXScrollVelocity();
                int ySpeed = getYScrollVelocity();
                if (distanceX > XDISTANCE_MIN && distanceY < YDISTANCE_MIN && distanceY > -YDISTANCE_MIN &&
                        xSpeed > XSPEED_MIN && ySpeed < YSPEED_MIN) {
                    onBackPressed();
                    // The matching ACTION_UP is consumed and not passed to super.
                    return true;
                }
                // For an ACTION_UP that is not a back swipe, the tracker is released so the next
                // gesture starts with a new one from createVelocityTracker.
                recycleVelocityTracker();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setOnCustomListener(FUINetwork.OnCustomProgressListener listener) {
        this.mOnCustomListener = listener;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The dialog is dismissed and the toast cancelled before super.onDestroy so no window stays
     * attached to the destroyed activity, and the receiver is unregistered so no further
     * broadcasts reach it.
     */
    @Override
    protected void onDestroy() {
        ReceiverManager.get().unregisterReceiver(this);
        if (isNetLoadingDialogShowing()) mNetLoadingDialog.dismiss();
        mToast.cancel();
        super.onDestroy();
    }

    /**
     * Obtains a tracker lazily on the first event after a reset and adds each event, so velocity
     * reflects every event seen since then.
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * 获取X轴滑动速度
     */
    private int getXScrollVelocity() {
        // A unit of 1000 ms gives pixels per second; the absolute value removes direction, which
        // dispatchTouchEvent gets from the signed distance instead.
        mVelocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) mVelocityTracker.getXVelocity());
    }

    /**
     * 获取Y轴滑动速度
     */
    private int getYScrollVelocity() {
        // Uses the same pixels-per-second unit as the X velocity so both speeds compare directly
        // with XSPEED_MIN and YSPEED_MIN.
        mVelocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) mVelocityTracker.getYVelocity());
    }
}
