/*
 * Abstract base fragment that gives subclasses the FUIEnhance helpers through its host activity.
 * Toast, status bar and orientation calls go to the host, which init casts to FUIEnhance. Title
 * bar and list calls go to a ViewHolder built over the fragment's root view, messages go through a
 * HandlerMessage, image picking goes through Helper with a SelectImage owned by this fragment, and
 * broadcasts go through ReceiverManager. Creation runs onCreateView (tag, onCreatePre, inflation,
 * injection) and then onViewCreated, which calls init before the subclass hook
 * onViewCreated(Bundle), so the delegates stay null until then. Started HTTP requests are tracked
 * in a list that decides when the loading indicator is shown and hidden.
 */
package com.mivovel.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.mivovel.R;
import com.mivovel.annotation.view.ViewInject;
import com.mivovel.common.interfaces.FUIEnhance;
import com.mivovel.common.interfaces.FUINetwork;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import okhttp3.Call;
import com.mivovel.ui.adapter.FBaseAdapter;
import com.mivovel.ui.view.pull.base.PullBase;
import com.mivovel.ui.view.widget.FTextView;
import com.mivovel.ui.window.interaction.InteractionDialog;
import com.mivovel.ui.window.toast.Toast;

import java.util.ArrayList;

public abstract class FFragment<V extends View, H extends com.mivovel.ui.adapter.ViewHolder, D> extends Fragment implements FUIEnhance<V, H, D> {
    /**
     * Zero means no layout id. For it to be used it has to be set through setContentView in
     * onCreatePre, because onCreateView reads it straight after that hook.
     */
    private int layoutId;
    
    private View mView;
    
    private ViewHolder<V, H, D> mHolder;
    
    private SelectImage mSelectImage;
    
    private HandlerMessage mHandler;
    
    /**
     * The host activity, set in init. Every method that delegates to it works only after
     * onViewCreated has run.
     */
    private FUIEnhance enhance;
    
    private String mBroadcastTag;
    
    /**
     * Set by onCreateView. If it is still false in onViewCreated, that method reads the tag and
     * injects views itself, using the view the fragment already holds.
     */
    private boolean injected;
    
    /**
     * Holds one entry per request that has started and not yet completed: an empty string for a
     * request that shows a hint, null for a silent one. isHttpActivateShowHint and removeHttp both
     * rely on this null/non-null marking.
     */
    private final ArrayList<Object> ACTIVATE_HTTP = new ArrayList<Object>();

    /**
     * When set, this listener replaces the activity's loading dialog for hint requests.
     */
    private FUINetwork.OnCustomProgressListener mOnCustomListener;

    @Nullable
    @Deprecated
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // getIntent never returns null, so a missing extra yields null, which
        // setBroadcastSubjoinTag turns into "".
        setBroadcastSubjoinTag(getIntent().getStringExtra("broadcast_tag"));
        onCreatePre(savedInstanceState);
        // With a layout id the inflated view is injected into. Without one, ViewInject.inject
        // supplies the root view itself.
        if (layoutId != 0) {
            mView = FContext.get().inflate(layoutId, container);
            ViewInject.inject(this);
        } else {
            mView = ViewInject.inject(this);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!injected) {
            setBroadcastSubjoinTag(getIntent().getStringExtra("broadcast_tag"));
            mView = super.getView();
            ViewInject.inject(this);
        }
        // init has to follow the assignment of mView, since the ViewHolder is built over it, and
        // it runs before the subclass hook so the hook can already use the title, handler and
        // toast helpers.
        init();
        onViewCreated(savedInstanceState);
    }

    private void init() {
        // If the host activity does not implement FUIEnhance, this cast throws ClassCastException.
        enhance = (FUIEnhance) getActivity();
        mSelectImage = new SelectImage();
        mHandler = new HandlerMessage(this);
        mHolder = new ViewHolder<V, H, D>(this, mView);
    }

    protected abstract void onViewCreated(Bundle savedInstanceState);

    @Override
    public FUIEnhance getEnhance() {
        return enhance;
    }    
    
    public Intent getIntent() {
        // Falls back to a new empty Intent when the fragment is detached or the host has no
        // intent, so callers can read extras without a null check.
        return (getActivity() == null || getActivity().getIntent() == null) ? new Intent() : getActivity().getIntent();
    }
    
    protected InteractionDialog tips(String message) {
        return tips(null, message);
    }
    
    protected InteractionDialog tips(String title, String message) {
        return tips(title, message, new InteractionDialog(getActivity()));
    }
    
    /**
     * A null title falls back to R.string.tips. The dialog cannot be cancelled by touching outside
     * it, and it is returned without being shown.
     */
    protected InteractionDialog tips(String title, String message, InteractionDialog dialog) {
        dialog.setTitle(title == null ? getString(R.string.tips) : title);
        dialog.setMessageText(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    
    protected void onCreatePre(Bundle savedInstanceState) {
    }

    public void setContentView(int id) {
        layoutId = id;
    }
    
    /**
     * Valid only after onCreateView has set mView.
     */
    protected View findViewById(int id) {
        return mView.findViewById(id);
    }
    
    
    @Override
    public void showToast(@NonNull String content) {
        enhance.showToast(content);
    }

    @Override
    public void showToast(@NonNull String content, int position) {
        enhance.showToast(content, position);
    }

    @Override
    public void showToast(@NonNull String content, int position, int duration) {
        enhance.showToast(content, position, duration);
    }

    @Override
    public void showToast(@NonNull String content, int position, @DrawableRes int imageId, int duration) {
        enhance.showToast(content, position, imageId, duration);
    }

    @Override
    public void showToast(@NonNull String content, int position, Drawable icon, int duration) {
        enhance.showToast(content, position, icon, duration);
    }

    @Override
    public Toast getToast() {
        return enhance.getToast();
    }
    
    @Override
    public <T> Call request(final HttpParams httpParams, final HttpUtils.OnHttpListener<T> listener) {
        // The runnable given to started shows the indicator for a hint request and records the
        // request; the runnable given to complete removes the record. Both are attached before the
        // request is issued.
        listener.started(new Runnable() {
            @Override
            public void run() {
                // "" marks a hint request and null a silent one; this marker is what goes into
                // ACTIVATE_HTTP.
                String money = httpParams.isShowHint() ? "" : null;
                if (httpParams.isShowHint()) {
                    // A custom listener takes priority. Otherwise the host is treated as
                    // FActivity, and anything else is cast to FCptActivity.
                    if (mOnCustomListener != null) {
                        mOnCustomListener.onHttpCustomProgress(httpParams, true);
                    } else if (getActivity() instanceof FActivity) {
                        ((FActivity) getActivity()).showNetLoadingDialog();
                    } else {
                        ((FCptActivity) getActivity()).showNetLoadingDialog();
                    }
                }
                ACTIVATE_HTTP.add(money);
            }
        });
        listener.complete(new Runnable() {
            @Override
            public void run() {
                // Example: two hint requests start, giving ["", ""]. When the first completes one
                // entry is removed, leaving [""], so isHttpActivateShowHint stays true and the
                // indicator stays up. When the second completes the list is empty and the
                // indicator is hidden.
                removeHttp(httpParams.isShowHint());
                if (httpParams.isShowHint() && !isHttpActivateShowHint()) {
                    if (mOnCustomListener != null) {
                        mOnCustomListener.onHttpCustomProgress(httpParams, false);
                    } else {
                        // The dialog is hidden only if it is currently showing.
                        if (isNetLoadingDialogShowing()) {
                            if (getActivity() instanceof FActivity) {
                                ((FActivity) getActivity()).hideNetLoadingDialog();
                            } else {
                                ((FCptActivity) getActivity()).hideNetLoadingDialog();
                            }
                        }
                    }
                }
            }
        });
        return HttpUtils.get().request(httpParams, listener);
    }
    
    @Override
    public boolean isHttpActivate() {
        // True while any request, hint or silent, is outstanding.
        if (ACTIVATE_HTTP.size() > 0) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean isHttpActivateShowHint() {
        // Scans for a non-null entry, so silent requests on their own give false.
        boolean is = false;
        for (int i = 0; i < ACTIVATE_HTTP.size(); i++) {
            if (ACTIVATE_HTTP.get(i) != null) {
                is = true;
                break;
            }
        }
        return is;
    }

    @Override
    public void setOnCustomListener(FUINetwork.OnCustomProgressListener listener) {
        mOnCustomListener = listener;
    }

    public boolean isNetLoadingDialogShowing() {
        boolean netLoadingDialogShowing;
        // Gives false when the fragment is detached. A host that is not an FActivity is cast to
        // FCptActivity.
        if (getActivity() instanceof FActivity) {
            if (getActivity() != null) {
                netLoadingDialogShowing = ((FActivity) getActivity()).isNetLoadingDialogShowing();
            } else {
                netLoadingDialogShowing = false;
            }
        } else {
            if (getActivity() != null) {
                netLoadingDialogShowing = ((FCptActivity) getActivity()).isNetLoadingDialogShowing();
            } else {
                netLoadingDialogShowing = false;
            }
        }
        return netLoadingDialogShowing;
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource, then uses the CharSequence overload.
        setTitle(getResources().getString(titleId));
    }
    
    @Override
    public void setTitle(CharSequence title) {
        // The title, button and adapter methods from here on delegate to mHolder, which is null
        // until init runs in onViewCreated.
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
    public void setTitleBackground(Drawable background) {
        mHolder.setTitleBackground(background);
    }
    
    @Override
    public void setTitleBackground(int resId) {
        mHolder.setTitleBackground(resId);
    }
    
    @Override
    public void setTitleDrawable(Drawable titleDrawable) {
        mHolder.setTitleDrawable(titleDrawable);
    }
    
    @Override
    public void setBack(@StringRes int backId) {
        mHolder.setBack(backId);
    }
    
    @Override
    public void setBack(CharSequence back) {
        mHolder.setBack(back);
    }
    
    @Override
    public void setBackDrawable(Drawable backDrawable) {
        mHolder.setBackDrawable(backDrawable);
    }
    
    @Override
    public FTextView getBack() {
        return mHolder.getBack();
    }
    
    @Override
    public void setLeft(@StringRes int leftId) {
        mHolder.setLeft(leftId);
    }
    
    @Override
    public void setLeft(CharSequence left) {
        mHolder.setLeft(left);
    }
    
    @Override
    public void setLeftDrawable(Drawable leftDrawable) {
        mHolder.setLeftDrawable(leftDrawable);
    }
    
    @Override
    public FTextView getLeft() {
        return mHolder.getLeft();
    }
    
    @Override
    public void setRightA(@StringRes int rightId) {
        mHolder.setRightA(rightId);
    }
    
    @Override
    public void setRightA(CharSequence right) {
        mHolder.setRightA(right);
    }
    
    @Override
    public FTextView getRightA() {
        return mHolder.getRightA();
    }
    
    @Override
    public void setRightADrawable(Drawable rightDrawable) {
        mHolder.setRightADrawable(rightDrawable);
    }
    
    @Override
    public void setRightB(@StringRes int rightId) {
        mHolder.setRightB(rightId);
    }
    
    @Override
    public void setRightB(CharSequence right) {
        mHolder.setRightB(right);
    }
    
    @Override
    public void setRightBDrawable(Drawable rightDrawable) {
        mHolder.setRightBDrawable(rightDrawable);
    }
    
    @Override
    public FTextView getRightB() {
        return mHolder.getRightB();
    }
    
    @Override
    public void setRightC(@StringRes int rightId) {
        mHolder.setRightC(rightId);
    }
    
    @Override
    public void setRightC(CharSequence right) {
        mHolder.setRightC(right);
    }
    
    @Override
    public void setRightCDrawable(Drawable rightDrawable) {
        mHolder.setRightCDrawable(rightDrawable);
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
    
    /**
     * The click, orientation and completion hooks are empty here and left for subclasses to
     * override.
     */
    @Override
    public void onTitleClick(View v) {
    }
    
    @Override
    public void onLeftClick(View v) {
    }
    
    @Override
    public void onRightItemClick(View v, int rightId) {
    }
    
    @Override
    public void onBackClick(View v) {
    }
    
    @Override
    public void onOrientationChanged(int orientation, boolean landscape) {
    }
    
    @Override
    public void onViewComplete() {
    }
    
    /**
     * Defaults describe a single item type 0. onMakeViewHolder returns null and onBindItemView
     * does nothing, so a subclass that uses the adapter supplies both.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }
    
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public H onMakeViewHolder(ViewGroup parent, int itemType, int pos) {
        return null;
    }

    @Override
    public void onBindItemView(H holder, int itemType, D item, int pos) {
    }
    
    @Override
    public void useStatusPlaceholder() {
        enhance.useStatusPlaceholder();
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
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // After a configuration change, passes the host's current orientation and landscape flag
        // to the onOrientationChanged hook.
        onOrientationChanged(getCurrentOrientation(), isLandscape());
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
        // Created in init. The send, remove and post methods below all go through it, so they need
        // onViewCreated to have run.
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
    public void onHandlerMessage(int what, Bundle b, int arg1, int arg2, Object obj, Message msg) {
    }
    
    @Override
    public void onDestroy() {
        // Unregisters unconditionally, before the fragment's own destruction; registration happens
        // only through openBroadcastReceiver.
        ReceiverManager.get().unregisterReceiver(this);
        super.onDestroy();
    }

    @Override
    public void openBroadcastReceiver() {
        ReceiverManager.get().registerReceiver(this);
    }
    
    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
    }
    
    @Override
    public void setBroadcastSubjoinTag(String tag) {
        // A null tag is stored as "", so mBroadcastTag is never null once creation has run, and
        // startActivity can call equals on it directly.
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
        sendBroadcastMessage(new Intent(), action);
    }
    
    @Override
    public void sendBroadcastMessage(Intent intent, String action) {
        ReceiverManager.get().sendBroadcastMessage(this, intent, action);
    }
    
    @Override
    public void startActivity(Intent intent) {
        // A non-empty tag is passed on under "broadcast_tag", the same key onCreateView reads, so
        // a screen launched from here picks up the same tag.
        if (!mBroadcastTag.equals("")) {
            intent.putExtra("broadcast_tag", mBroadcastTag);
        }
        super.startActivity(intent);
    }
    
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void openCamera(String subjoin) {
        // Each open method hands Helper this fragment and its one SelectImage; onActivityResult
        // passes results back through the same instance, which is how Helper can tie a result to
        // its request.
        Helper.get().openCamera(this, mSelectImage, subjoin);
    }

    @Override
    public void openCameraWithCrop(int outW, int outH, String subjoin) {
        Helper.get().openCameraWithCrop(this, mSelectImage, outW, outH, subjoin);
    }

    @Override
    public void openGallery(String subjoin) {
        Helper.get().openGallery(this, mSelectImage, subjoin);
    }

    @Override
    public void openGalleryWithCrop(int outW, int outH, String subjoin) {
        Helper.get().openGalleryWithCrop(this, mSelectImage, outW, outH, subjoin);
    }

    @Override
    public void openPictureCrop(Uri uri, int outW, int outH, String subjoin, String outputPath) {
        Helper.get().openPictureCrop(this, mSelectImage, uri, outW, outH, subjoin, outputPath);
    }

    @Override
    public void onPictureSelected(String filePath, String subjoin) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super.onActivityResult, with every result code; Helper decides which results
        // belong to image selection.
        Helper.get().onActivityResult(this, mSelectImage, requestCode, resultCode, data);
    }
    
    /**
     * Removes only the first entry of the matching kind and then stops, so each completion undoes
     * exactly one start. Two concurrent hint requests therefore need two completions before no
     * hint remains.
     */
    private synchronized void removeHttp(boolean isShowHint) {
        for (int i = 0; i < ACTIVATE_HTTP.size(); i++) {
            if ((ACTIVATE_HTTP.get(i) == null && !isShowHint) || (ACTIVATE_HTTP.get(i) != null && isShowHint)) {
                ACTIVATE_HTTP.remove(i);
                break;
            }
        }
    }
}
