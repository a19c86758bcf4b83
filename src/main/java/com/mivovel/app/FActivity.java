/*
 * Base activity that wires a title bar holder, a message handler, a toast, a network loading
 * dialog, a broadcast tag, camera and gallery picking, and an optional swipe-to-go-back gesture
 * into every subclass. onCreate runs a fixed sequence (read the broadcast tag, call onCreatePre,
 * inject views, build helpers in init, then call onViewCreated), and most public methods simply
 * delegate to those helpers. Network requests go through request, which records each in-flight
 * call in ACTIVATE_HTTP. That list decides when the shared loading dialog, or a custom progress
 * listener, is shown and hidden. Touch events pass through dispatchTouchEvent, where a fast
 * rightward fling can trigger onBackPressed.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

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
 * The type parameters are the adapter view type (V), the item holder type (H) and the item data
 * type (D) used by the holder and adapter. The RuntimePermissions annotation lets the
 * PermissionsDispatcher helper for this class route the camera calls through a CAMERA permission
 * check.
 */
@RuntimePermissions
public abstract class FActivity<V extends View, H extends com.mivovel.ui.adapter.ViewHolder, D> extends FragmentActivity implements FUIEnhance<V, H, D> {
    @Deprecated
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below must stay in this order. onCreatePre runs before init, so mHolder,
        // mToast and mHandler are still null there, and calling setTitle or showToast from it
        // would fail. onViewCreated runs last, so subclasses can use every helper.
        super.onCreate(savedInstanceState);
        // The tag arrives as the "broadcast_tag" extra that startActivity attaches, so a chain of
        // activities started from one another keeps the same tag.
        setBroadcastSubjoinTag(getIntent().getStringExtra("broadcast_tag"));
        onCreatePre(savedInstanceState);
        ViewInject.inject(this);
        init();
        onViewCreated(savedInstanceState);
    }

    protected abstract void onViewCreated(Bundle savedInstanceState);

    private void init() {
        mToast = new Toast(this);
        mNetLoadingDialog = new RotateMessageDialog(this);
        mNetLoadingDialog.setBackble(false);
        mNetLoadingDialog.setCanceledOnTouchOutside(false);
        mNetLoadingDialog.setMessage(getString(R.string.loading_network));
        // Messages sent through sendMessage and postRunnable all go through this handler, so none
        // of them may be called before init.
        mHandler = new HandlerMessage(this);
        mSelectImage = new SelectImage();
        mHolder = new ViewHolder<>(this, getWindow().getDecorView());
        // These thresholds are recomputed from the screen size each time an activity initialises.
        // On a 1080 by 1920 screen, X is 1080 × 0.1 = 108 px and Y is (int) (1920 × 0.08) = 153
        // px.
        XDISTANCE_MIN = (int) (FContext.get().getScreenWidth() * XDISTANCE_MIN_RATIO);
        YDISTANCE_MIN = (int) (FContext.get().getScreenHeight() * YDISTANCE_MIN_RATIO);
    }

    /**
     * 启动Activity，并传递广播附加Tag
     *
     * @param intent Intent
     */
    @Override
    public void startActivity(Intent intent) {
        // mBroadcastTag is never null after onCreate, because setBroadcastSubjoinTag replaces null
        // with an empty string, so this comparison is safe to call. The extra is only added when a
        // tag exists.
        if (!mBroadcastTag.equals("")) {
            intent.putExtra("broadcast_tag", mBroadcastTag);
        }
        super.startActivity(intent);
    }

    /**
     * 发起网络请求
     * @param params 参数
     * @param listener 网络请求过程监听
     * @param <T> 泛型
     * @return 请求接口
     */
    @Override
    public <T> Call request(final HttpParams params, HttpUtils.OnHttpListener<T> listener) {
        // The started runnable records the request before it runs. A silent request adds a null
        // entry and a hinted request adds a non-null marker. Only the null or non-null state
        // matters to isHttpActivateShowHint and removeHttp.
        listener.started(new Runnable() {
            @Override
            public void run() {
                String marker = null;
                if (params.isShowHint()) {
                    marker = "";
                }
                // When a custom progress listener is set, it replaces the built-in dialog
                // completely. Otherwise the dialog shows this request's hint text, overwriting the
                // message of any request already showing.
                if (params.isShowHint()) {
                    if (mOnCustomListener != null) {
                        mOnCustomListener.onHttpCustomProgress(params, true);
                    } else {
                        mNetLoadingDialog.setMessage(params.getRequestHint());
                        showNetLoadingDialog();
                    }
                }
                ACTIVATE_HTTP.add(marker);
            }
        });
        // On completion, one entry of the same kind is removed first, and only then is the list
        // checked. With two hinted requests in flight, the first completion leaves one non-null
        // entry, so progress stays visible. The second completion empties the list and hides it.
        listener.complete(new Runnable() {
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
        // The Call returned by HttpUtils is handed back unchanged, so callers can cancel it
        // themselves.
        return HttpUtils.get().request(params, listener);
    }

    /**
     * 提供一个交互式对话框
     *
     * @param message 内容
     * @return 对话框示例
     */
    protected InteractionDialog tips(String message) {
        // A null title makes the three-argument overload use the default tips string.
        return tips(null, message);
    }

    /**
     * 提供一个交互式对话框，默认事件操作
     *
     * @param title   标题
     * @param message 内容
     * @return 对话框示例
     */
    protected InteractionDialog tips(String title, String message) {
        return tips(title, message, new InteractionDialog(this));
    }

    /**
     * 提供一个交互式对话框,默认事件操作
     *
     * @param title   标题
     * @param message 内容
     * @param dialog  传入自定义实例
     * @return 对话框示例
     */
    @SuppressWarnings("SameParameterValue")
    protected InteractionDialog tips(String title, String message, InteractionDialog dialog) {
        // The dialog is configured but not shown here, so the caller must show the returned
        // instance. Touching outside it does not dismiss it.
        dialog.setTitle(title == null ? getString(R.string.tips) : title);
        dialog.setMessageText(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 网络请求是否激活
     *
     * @return true 有激活请求, false 无激活
     */
    @Override
    public boolean isHttpActivate() {
        // This counts every in-flight request, whether silent or hinted.
        return ACTIVATE_HTTP.size() > 0;
    }

    /**
     * 网络请求是否显示提示文本
     *
     * @return true 弹出网络请求框, false 无提示
     */
    @Override
    public boolean isHttpActivateShowHint() {
        // Only non-null entries come from hinted requests, so finding one means some visible
        // progress is still owed.
        boolean rx = false;
        for (int i = 0; i < ACTIVATE_HTTP.size(); i++) {
            if (ACTIVATE_HTTP.get(i) != null) {
                rx = true;
                break;
            }
        }
        return rx;
    }

    /**
     * 设置文本
     *
     * @param resId 资源ID
     */
    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * 设置头部标题
     *
     * @param title 内容
     */
    @Override
    public void setTitle(CharSequence title) {
        // The window title and the custom title bar held by mHolder are both updated, so the two
        // stay in sync.
        super.setTitle(title);
        mHolder.setTitle(title);
    }

    /**
     * 得到标题控件实例
     *
     * @return 实例
     */
    @Override
    public FTextView getTitleView() {
        return mHolder.getTitleView();
    }

    /**
     * 得到标题栏布局实例
     *
     * @return 实例
     */
    @Override
    public View getTitleLayout() {
        return mHolder.getTitleLayout();
    }

    @Override
    public void setTitleBackground(Drawable background) {
        mHolder.setTitleBackground(background);
    }

    @Override
    public void setTitleBackground(int resId) {
        mHolder.setTitleBackground(resId);
    }

    @Override
    public void setTitleDrawable(Drawable drawable) {
        mHolder.setTitleDrawable(drawable);
    }

    /**
     * 设置返回键内容
     *
     * @param resId 资源ID
     */
    @Override
    public void setBack(@StringRes int resId) {
        mHolder.setBack(resId);
    }

    /**
     * 设置返回键内容
     *
     * @param format 内容
     */
    @Override
    public void setBack(CharSequence format) {
        mHolder.setBack(format);
    }

    @Override
    public void setBackDrawable(Drawable drawable) {
        mHolder.setBackDrawable(drawable);
    }

    /**
     * 得到返回按钮控件
     *
     * @return 实例
     */
    @Override
    public FTextView getBack() {
        return mHolder.getBack();
    }

    /**
     * 设置左边按钮内容
     *
     * @param resId 资源ID
     */
    @Override
    public void setLeft(@StringRes int resId) {
        mHolder.setLeft(resId);
    }

    /**
     * 设置左边按钮内容
     *
     * @param format 内容
     */
    @Override
    public void setLeft(CharSequence format) {
        mHolder.setLeft(format);
    }

    @Override
    public void setLeftDrawable(Drawable drawable) {
        mHolder.setLeftDrawable(drawable);
    }

    /**
     * 得到左边控件实例
     *
     * @return 实例
     */
    @Override
    public FTextView getLeft() {
        return mHolder.getLeft();
    }

    /**
     * 设置右边按钮A内容
     *
     * @param resId 资源ID
     */
    @Override
    public void setRightA(@StringRes int resId) {
        mHolder.setRightA(resId);
    }

    /**
     * 设置右边按钮A内容
     *
     * @param format 内容
     */
    @Override
    public void setRightA(CharSequence format) {
        mHolder.setRightA(format);
    }

    /**
     * 得到右边按钮A实例
     *
     * @return 实例
     */
    @Override
    public FTextView getRightA() {
        return mHolder.getRightA();
    }

    @Override
    public void setRightADrawable(Drawable drawable) {
        mHolder.setRightADrawable(drawable);
    }

    /**
     * 设置右边按钮B内容
     *
     * @param resId 资源ID
     */
    @Override
    public void setRightB(@StringRes int resId) {
        mHolder.setRightB(resId);
    }

    /**
     * 设置右边按钮B内容
     *
     * @param format 内容
     */
    @Override
    public void setRightB(CharSequence format) {
        mHolder.setRightB(format);
    }

    @Override
    public void setRightBDrawable(Drawable drawable) {
        mHolder.setRightBDrawable(drawable);
    }

    /**
     * 得到右边按钮B实例
     *
     * @return 实例
     */
    @Override
    public FTextView getRightB() {
        return mHolder.getRightB();
    }

    /**
     * 设置右边按钮C内容
     *
     * @param resId 资源ID
     */
    @Override
    public void setRightC(@StringRes int resId) {
        mHolder.setRightC(resId);
    }

    /**
     * 设置右边按钮C内容
     *
     * @param format 内容
     */
    @Override
    public void setRightC(CharSequence format) {
        mHolder.setRightC(format);
    }

    @Override
    public void setRightCDrawable(Drawable drawable) {
        mHolder.setRightCDrawable(drawable);
    }

    /**
     * 得到右边按钮C实例
     *
     * @return 实例
     */
    @Override
    public FTextView getRightC() {
        return mHolder.getRightC();
    }

    /**
     * 得到AdapterView
     *
     * @return 实例
     */
    @Override
    public V getAdapterView() {
        return mHolder.getAdapterView();
    }

    /**
     * 得到PullView
     *
     * @return 实例
     */
    @Override
    public PullBase getPullView() {
        return mHolder.getPullView();
    }

    /**
     * 得到适配器
     *
     * @return 适配器
     */
    @Override
    public FBaseAdapter<H, D> getAdapter() {
        return mHolder.getAdapter();
    }

    @Override
    public void onBackClick(View view) {
        // The back button in the title bar follows the same path as the system back key and the
        // swipe gesture.
        onBackPressed();
    }

    @Override
    public void hideStateBar() {
        ViewUtils.get().hideStateBar(this);
    }

    @Override
    public void showStateBar() {
        ViewUtils.get().showStateBar(this);
    }

    /**
     * 设置屏幕Direction
     *
     * @param orientation ActivityInfo direction
     */
    @Override
    public void setOrientation(int orientation) {
        Helper.get().setOrientation(this, orientation);
    }

    /**
     * 屏幕Direction变化回调
     *
     * @param newConfig 新方向
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android only calls this for configuration changes the activity declares it handles
        // itself. Subclasses receive the new state through onOrientationChanged, not through this
        // method.
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = isLandscape();
        int currentOrientation = getCurrentOrientation();
        onOrientationChanged(currentOrientation, isLandscape);
    }

    /**
     * 得到当前屏幕方向
     *
     * @return 屏幕方向<p>
     * Surface.ROTATION_0,值为0<br>
     * Surface.ROTATION_90，值为1<br>
     * Surface.ROTATION_180，值为2<br>
     * Surface.ROTATION_270，值为3
     */
    @Override
    public int getCurrentOrientation() {
        // This is the display rotation constant, 0 to 3, measured from the device's natural
        // orientation. It does not say whether the screen is landscape.
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * 判断屏幕方向
     *
     * @return true 为横屏, false 为竖屏
     */
    @Override
    public boolean isLandscape() {
        // The configuration orientation is used, since rotation is measured from the display's
        // natural orientation, which may itself be landscape.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 得到HandlerMessage传递通道
     *
     * @return 实例
     */
    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 发送一条消息
     *
     * @param what 唯一值
     */
    @Override
    public void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    /**
     * 发送一条消息
     *
     * @param msg 消息
     */
    @Override
    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    /**
     * 顶部状态栏与底部导航栏放置占位符
     */
    @Override
    public void useStatusPlaceholder() {
        // These flags let the layout extend under the status and navigation bars, so the
        // placeholder views below are what keep content clear of them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        View status = findViewById(R.id.status);
        View navigation = findViewById(R.id.navigation);
        // Either placeholder view may be missing. If both are missing, the layout is left
        // unchanged.
        if (status == null && navigation == null)
            return;
        // The parent of whichever placeholder exists is taken as the container for both, so both
        // views are expected to share one parent.
        View owner = status == null ? (View) navigation.getParent() : (View) status.getParent();
        ViewGroup.LayoutParams statusLayoutParams;
        ViewGroup.LayoutParams navigationLayoutParams;
        int stateBarHeight = ViewUtils.get().getStateBarHeight();
        int navigationHeight = ViewUtils.get().getNavigationHeight();
        // The LayoutParams subclass is chosen to match the parent container. The height is the bar
        // height from ViewUtils, and the width fills the parent.
        if (owner instanceof LinearLayout) {
            statusLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stateBarHeight);
            navigationLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationHeight);
        } else if (owner instanceof RelativeLayout) {
            statusLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stateBarHeight);
            navigationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationHeight);
        } else if (owner instanceof FrameLayout) {
            statusLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stateBarHeight);
            navigationLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationHeight);
        } else if (owner instanceof AppBarLayout) {
            statusLayoutParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stateBarHeight);
            navigationLayoutParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationHeight);
        } else if (owner instanceof CoordinatorLayout) {
            statusLayoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stateBarHeight);
            navigationLayoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationHeight);
        } else {
            statusLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stateBarHeight);
            navigationLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationHeight);
        }
        if (status != null)
            status.setLayoutParams(statusLayoutParams);
        // The navigation placeholder is only resized when the device reports a navigation bar. The
        // status placeholder is always resized.
        if (navigation != null && ViewUtils.get().hasNavigationBar())
            navigation.setLayoutParams(navigationLayoutParams);
    }

    /**
     * 发送一条消息
     *
     * @param what  唯一值
     * @param delay 延时毫秒数
     */
    @Override
    public void sendMessage(int what, long delay) {
        mHandler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * 发送一条消息
     *
     * @param msg   消息
     * @param delay 延时毫秒数
     */
    @Override
    public void sendMessage(Message msg, long delay) {
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * 删除一条消息
     *
     * @param what 唯一值
     */
    @Override
    public void removeMessage(int what) {
        mHandler.removeMessages(what);
    }

    /**
     * 发布一条UI线程运行时
     *
     * @param run 运行个体
     */
    @Override
    public void postRunnable(Runnable run) {
        mHandler.post(run);
    }

    /**
     * 发布一条UI线程运行时
     *
     * @param run   运行个体
     * @param delay 延时
     */
    @Override
    public void postRunnable(Runnable run, long delay) {
        mHandler.postDelayed(run, delay);
    }

    /**
     * 打开广播监听器
     */
    @Override
    public void openBroadcastReceiver() {
        ReceiverManager.get().registerReceiver(this);
    }

    /**
     * 设置广播附加Tag
     *
     * @param broadcastSubjoinTag Tag
     */
    @Override
    public void setBroadcastSubjoinTag(String broadcastSubjoinTag) {
        // A null tag is stored as an empty string, which keeps the equals call in startActivity
        // from throwing.
        this.mBroadcastTag = broadcastSubjoinTag;
        if (mBroadcastTag == null) {
            mBroadcastTag = "";
        }
    }

    /**
     * 得到广播附加Tag
     *
     * @return Tag
     */
    @Override
    public String getBroadcastSubjoinTag() {
        return mBroadcastTag;
    }

    /**
     * 发送一条广播消息
     *
     * @param action Action
     */
    @Override
    public void sendBroadcastMessage(String action) {
        sendBroadcastMessage(null, action);
    }

    /**
     * 发送一条广播消息
     *
     * @param intent Intent
     * @param action Action
     */
    @Override
    public void sendBroadcastMessage(Intent intent, String action) {
        // A null intent is passed through as is when only an action is given. ReceiverManager
        // receives this activity along with the intent and action.
        ReceiverManager.get().sendBroadcastMessage(this, intent, action);
    }

    @Deprecated
    @Override
    public void sendBroadcast(Intent intent) {
        // This override only passes the call on to the framework. It is marked deprecated, while
        // sendBroadcastMessage is the path through ReceiverManager.
        super.sendBroadcast(intent);
    }

    @Deprecated
    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        super.sendBroadcast(intent, receiverPermission);
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {

    }

    /**
     * 开启相机
     *
     * @param savePath 保存路径
     */
    @Override
    public void openCamera(String savePath) {
        // The PermissionsDispatcher helper checks the CAMERA permission and calls
        // openCameraPermission directly or after the user grants it. The gallery methods below
        // skip this check.
        FActivityPermissionsDispatcher.openCameraPermissionWithPermissionCheck(this, savePath);
    }

    /**
     * 开启相机并裁剪
     *
     * @param outWidth  输出宽
     * @param outHeigh  输出高
     * @param savePath  保存路径
     */
    @Override
    public void openCameraWithCrop(int outWidth, int outHeigh, String savePath) {
        FActivityPermissionsDispatcher.openCameraWithCropPermissionWithPermissionCheck(this, outWidth, outHeigh, savePath);
    }

    /**
     * This method must stay public and carry the annotation, so the dispatcher helper can call it
     * once the permission is held.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCameraPermission(String savePath) {
        Helper.get().openCamera(this, mSelectImage, savePath);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCameraWithCropPermission(int outWidth, int outHeigh, String savePath) {
        Helper.get().openCameraWithCrop(this, mSelectImage, outWidth, outHeigh, savePath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the dispatcher run the pending camera call after a grant.
        FActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 打开相册
     *
     * @param savePath 保存路径
     */
    @Override
    public void openGallery(String savePath) {
        // mSelectImage is the same object passed to every open method and to onActivityResult, so
        // the result is handled with the state shared by those calls.
        Helper.get().openGallery(this, mSelectImage, savePath);
    }

    /**
     * 打开相册并裁剪
     *
     * @param outWidth  输出宽
     * @param outHeigh  输出高
     * @param savePath  保存路径
     */
    @Override
    public void openGalleryWithCrop(int outWidth, int outHeigh, String savePath) {
        Helper.get().openGalleryWithCrop(this, mSelectImage, outWidth, outHeigh, savePath);
    }

    /**
     * 打开图片裁剪
     *  @param uri        输入
     * @param outWidth   输出宽
     * @param outHeigh   输出高
     * @param cropSavePath 保存路径
     * @param imageSavePath 保存路径
     */
    @Override
    public void openPictureCrop(Uri uri, int outWidth, int outHeigh, String cropSavePath, String imageSavePath) {
        Helper.get().openPictureCrop(this, mSelectImage, uri, outWidth, outHeigh, cropSavePath, imageSavePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also given to Helper along with mSelectImage, after the
        // framework handles it.
        Helper.get().onActivityResult(this, mSelectImage, requestCode, resultCode, data);
    }

    @Override
    public void onPictureSelected(String savePath, String cropPath) {

    }

    /**
     * 跳转动画
     *
     * @param animType 类型
     * @param next     跳转动向 true 向右, false 向左
     */
    public void animation(AnimType animType, boolean next) {
        // ACT_HORIZONTAL_SIDE uses an enter/exit pair chosen by direction. ACT_SCALE_FADE_IN
        // animates only one side: the entering screen when next is true, and the leaving screen
        // when it is false.
        switch (animType) {
            case ACT_HORIZONTAL_SIDE:
                if (next) {
                    animation(R.anim.act_side_next_enter, R.anim.act_side_next_exit);
                } else {
                    animation(R.anim.act_side_pre_enter, R.anim.act_side_pre_exit);
                }
                break;
            case ACT_SCALE_FADE_IN:
                if (next) {
                    animationIn(R.anim.act_img_in);
                } else {
                    animationOut(R.anim.act_img_out);
                }
                break;
        }
    }

    /**
     * 跳转Activity唯一动画
     *
     * @param enter 进入时动画
     */
    public void animationIn(int enter) {
        // In overridePendingTransition, a resource ID of 0 means no animation for that side.
        animation(enter, 0);
    }

    /**
     * 跳转Activity唯一动画
     *
     * @param exit 离开时动画
     */
    public void animationOut(int exit) {
        animation(0, exit);
    }

    /**
     * 跳转Activity动画
     *
     * @param enter 进入时动画
     * @param exit  离开时动画
     */
    public void animation(int enter, int exit) {
        // This must be called right after startActivity or finish to affect that transition.
        overridePendingTransition(enter, exit);
    }

    /**
     * 删除一条请求
     */
    private synchronized void removeHttp(boolean isShowHint) {
        // Only the first entry of the matching kind is removed, so each completion cancels exactly
        // one started record. With entries [null, marker, null], a silent completion removes index
        // 0 and leaves [marker, null]. The method is synchronized so the index scan and the
        // removal cannot interleave with another removal.
        for (int i = 0; i < ACTIVATE_HTTP.size(); i++) {
            if ((ACTIVATE_HTTP.get(i) == null && !isShowHint) || (ACTIVATE_HTTP.get(i) != null && isShowHint)) {
                ACTIVATE_HTTP.remove(i);
                break;
            }
        }
    }

    /**
     * Minimum speeds are in pixels per second, since the velocity is computed over 1000 ms. A
     * swipe must move faster than 1100 px/s horizontally and slower than 2000 px/s vertically.
     */
    private final static int XSPEED_MIN = 1100;
    private final static int YSPEED_MIN = 2000;
    /**
     * This field is static, so it holds the value from the most recently initialised activity.
     */
    private static int XDISTANCE_MIN;
    private static final float XDISTANCE_MIN_RATIO = 0.1f;
    private static int YDISTANCE_MIN;
    private static final double YDISTANCE_MIN_RATIO = 0.08;
    private VelocityTracker mVelocityTracker;   //用于判断甩动手势
    private float xDown;
    private float xMove;
    private float yDown;
    private float yMove;

    /**
     * 设置是否启动滑动回退功能
     *
     * @param enable true 启用 false 取消
     */
    public void setSlideBack(boolean enable) {
        isSlideBack = enable;
    }

    /**
     * The field defaults to false, so the gesture stays off until a subclass calls
     * setSlideBack(true).
     */
    private boolean isSlideBack;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With the gesture off, the velocity tracker is never created and events go straight to
        // the framework.
        if (!isSlideBack)
            return super.dispatchTouchEvent(ev);
        // Every event is added to the tracker, so velocity at ACTION_UP reflects the whole gesture
        // since the tracker was created.
        createVelocityTracker(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = ev.getRawX();
                yDown = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                xMove = ev.getRawX();
                yMove = ev.getRawY();
                //滑动的距离
                int distanceX = (int) (xMove - xDown);
                int distanceY = (int) (yMove - yDown);
                //获取瞬时速度
                int xSpeed = getXScrollVelocity();
                int ySpeed = getYScrollVelocity();

                // The sign of distanceX makes only a rightward swipe count. Vertical drift must
                // stay inside ±YDISTANCE_MIN. With the 1080 px example, moving 200 px right and 50
                // px down at 1500 px/s horizontal and 300 px/s vertical meets every test.
                if (distanceX > XDISTANCE_MIN && distanceY < YDISTANCE_MIN && distanceY > -YDISTANCE_MIN && xSpeed > XSPEED_MIN && ySpeed < YSPEED_MIN) {
                    onBackPressed();
                    // The ACTION_UP event is consumed here and is not dispatched to child views.
                    return true;
                } else {
                    // A failed gesture releases the tracker, so the next gesture starts measuring
                    // fresh.
                    recycleVelocityTracker();
                }
                break;
        }

        //分发事件，正常处理事件
        try {
            // An IndexOutOfBoundsException thrown while children handle the event is caught, and
            // the event is reported as unhandled.
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    private HandlerMessage mHandler;
    /**
     * This list holds one entry per in-flight request: null for a silent request and a non-null
     * marker for a hinted one. It is read by isHttpActivate and isHttpActivateShowHint.
     */
    private final ArrayList<Object> ACTIVATE_HTTP = new ArrayList<>();
    private RotateMessageDialog mNetLoadingDialog;
    private ViewHolder<V, H, D> mHolder;
    private Toast mToast;
    private SelectImage mSelectImage;
    private String mBroadcastTag;

    /**
     * When this listener is non-null, request reports progress start and end to it and never
     * touches mNetLoadingDialog.
     */
    private FUINetwork.OnCustomProgressListener mOnCustomListener;

    @Override
    public void setOnCustomListener(FUINetwork.OnCustomProgressListener listener) {
        mOnCustomListener = listener;
    }

    @Override
    public H onMakeViewHolder(ViewGroup parent, int viewType, int position) {
        // By default no holder is made, and getItemViewType and getViewTypeCount describe a single
        // view type, so subclasses that use the adapter override all three.
        return null;
    }

    /**
     * 在视图注入之前回调
     *
     * @param savedInstanceState Bundle
     */
    protected void onCreatePre(Bundle savedInstanceState) {

    }

    /**
     * 显示吐司 默认顶部
     *
     * @param message 内容
     */
    @Override
    public void showToast(String message) {
        // Defaults are a duration of 0, the top of the screen, and the default info icon.
        showToast(message, 0);
    }

    /**
     * 显示吐司 默认顶部
     *
     * @param message  内容
     * @param duration 显示时间
     */
    @Override
    public void showToast(String message, int duration) {
        showToast(message, Gravity.TOP, duration);
    }

    /**
     * 显示吐司
     *
     * @param message  内容
     * @param gravity  位置
     * @param duration 显示时间
     */
    @Override
    public void showToast(String message, int gravity, int duration) {
        showToast(message, gravity, R.drawable.ic_toast_default_info, duration);
    }

    /**
     * 显示吐司
     *
     * @param message   内容
     * @param gravity   位置
     * @param iconResId 图标资源ID
     * @param duration  显示时间
     */
    @Override
    public void showToast(String message, int gravity, @DrawableRes int iconResId, int duration) {
        showToast(message, gravity, getResources().getDrawable(iconResId), duration);
    }

    /**
     * 显示吐司
     *
     * @param message  内容
     * @param gravity  位置
     * @param icon     图标
     * @param duration 显示时间
     */
    @Override
    public void showToast(String message, int gravity, Drawable icon, int duration) {
        // The single Toast instance is reconfigured on each call, so a new message replaces
        // whatever the previous one showed. The icon is always placed to the left.
        mToast.setGravity(gravity);
        mToast.setImage(icon, Gravity.LEFT);
        mToast.setDuration(duration);
        mToast.setMessage(message);
        mToast.show();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void onBindItemView(H holder, int position, D data, int itemType) {

    }

    /**
     * 屏幕方向发生变化时
     *
     * @param orientation 当前方向
     *                    <p>Surface.ROTATION_0,值为0</p>
     *                    <p>Surface.ROTATION_90，值为1</p>
     *                    <p>Surface.ROTATION_180，值为2</p>
     *                    <p>Surface.ROTATION_270，值为3</p>
     * @param isLandscape true 为横屏, false 为竖屏
     */
    @Override
    public void onOrientationChanged(int orientation, boolean isLandscape) {

    }

    /**
     * 消息回调
     *
     * @param what  唯一值
     * @param arg0  bundle
     * @param arg1  int
     * @param arg2  int
     * @param arg3  object
     * @param msg2  Message
     */
    @Override
    public void onHandlerMessage(int what, Bundle arg0, int arg1, int arg2, Object arg3, Message msg2) {

    }

    /**
     * 标题栏点击事件
     *
     * @param title 标题
     */
    @Override
    public void onTitleClick(View title) {

    }

    /**
     * 标题栏左边按钮点击事件
     *
     * @param view FTextViewImpl对象
     */
    @Override
    public void onLeftClick(View view) {

    }

    /**
     * 标题栏右边按钮点击事件
     *
     * @param view  FTextViewImpl对象
     * @param index 下标
     */
    @Override
    public void onRightItemClick(View view, final int index) {

    }

    @Override
    public void onViewComplete() {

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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy. The receiver is unregistered, and a visible loading
        // dialog is dismissed so its window is not left attached to a destroyed activity.
        ReceiverManager.get().unregisterReceiver(FActivity.this);
        if (isNetLoadingDialogShowing()) {
            mNetLoadingDialog.dismiss();
        }
        mToast.cancel();
        super.onDestroy();
    }

    /**
     * 创建VelocityTracker
     */
    private void createVelocityTracker(MotionEvent event) {
        // The tracker is obtained lazily from the pool and kept until recycleVelocityTracker
        // releases it.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 回收VelocityTracker
     */
    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * 获取X方向的速度
     */
    private int getXScrollVelocity() {
        // A unit of 1000 gives velocity in pixels per second. The absolute value drops direction,
        // which the distance check supplies instead.
        mVelocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) mVelocityTracker.getXVelocity());
    }

    /**
     * 获取Y方向的速度
     */
    private int getYScrollVelocity() {
        mVelocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) mVelocityTracker.getYVelocity());
    }

    /**
     * 显示网络请求加载窗口
     */
    @Deprecated
    public void showNetLoadingDialog() {
        // The check prevents show being called again while the dialog is already up for another
        // hinted request.
        if (!isNetLoadingDialogShowing()) {
            mNetLoadingDialog.show();//显示一个等待对话框
        }
    }

    /**
     * 隐藏网络请求加载窗口
     */
    @Deprecated
    public void hideNetLoadingDialog() {
        // The dialog stays up while any hinted request is still active.
        if (isNetLoadingDialogShowing() && !isHttpActivateShowHint()) {
            mNetLoadingDialog.dismiss();
        }
    }

    /**
     * 判断网络请求框是否显示
     *
     * @return true 显示网络请求框 false 无显示
     */
    public boolean isNetLoadingDialogShowing() {
        // This returns false before init has created the dialog, so early callers get no
        // exception.
        if (mNetLoadingDialog != null) {
            return mNetLoadingDialog.isShowing();
        }
        return false;
    }

    /**
     * 获得Toast
     *
     * @return Toast
     */
    @Override
    public Toast getToast() {
        return mToast;
    }
}
