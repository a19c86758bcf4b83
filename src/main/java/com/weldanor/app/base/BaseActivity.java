/*
 * Base class for the app's screens. It adds itself to App in onCreatePre and leaves in onDestroy,
 * and it looks up the layout's toolbar after every setContentView. It also offers shared helpers
 * for toasts, a global loading dialog, favorite and share buttons, a JSON request body and
 * ViewModel registration. Subclasses must call setContentView before the toolbar helpers, because
 * those helpers do nothing while mToolbar is null. A static block installs process-wide defaults
 * for vector drawables and for SmartRefreshLayout headers and footers.
 */
package com.weldanor.app.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProviders;

import com.mivovel.app.FActivity;
import com.google.gson.Gson;
import com.weldanor.app.R;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.utils.GlobalDialogManager;
import com.weldanor.app.utils.Maps;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.utils.TextUtil;
import com.weldanor.app.utils.ToastUtils;
import com.weldanor.app.view.MyRefreshHeader;
import com.weldanor.app.widget.Toolbar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends FActivity {

    static {
        // Runs once when the class loads. The SmartRefreshLayout creators are static defaults, so
        // they also apply to refresh layouts created later in other screens, unless a layout sets
        // its own header or footer.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> createRefreshHeader(context, layout));
        SmartRefreshLayout.setDefaultRefreshFooterCreater((context, layout) -> new ClassicsFooter(context));
    }

    /**
     * SmartRefreshLayout calls this for a layout that uses the default header. Besides building
     * the header, it sets that layout's header height to 50 and turns off over-scroll bounce.
     */
    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        layout.setHeaderHeight(50);
        layout.setEnableOverScrollBounce(false);
        return new MyRefreshHeader(context);
    }

    /**
     * Created lazily by getRxPermission and then reused for the rest of this activity's life.
     */
    private RxPermissions mRxPermission;

    @Nullable
    protected Toolbar mToolbar;

    /**
     * Set by setToolbarBackDrawable from the view with id appbar. It is null when the layout has
     * no such view, and the view must be a LinearLayout or the cast throws.
     */
    protected LinearLayout mAppBarLayout;

    /**
     * Entries collected by addBody and turned into a JSON string by getBody.
     */
    protected Map<String, String> bodyMap = Maps.newHashMap();

    @Override
    protected void onCreatePre(Bundle savedInstanceState) {
        super.onCreatePre(savedInstanceState);
        // Registers this screen with App at the start of creation; the matching removal is in
        // onDestroy.
        App.getInitialize().addAvtivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed screen leaves the list, so App holds only live ones.
        App.getInitialize().removeActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The lookup repeats on every setContentView. If the new layout has no view with id
        // toolbar, mToolbar becomes null and the toolbar setters below do nothing.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarBackDrawable(mToolbar);

    }

    public void setNavigationIcon(int resId) {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(resId);
        }
    }

    public void setBackgroundColor(int resId) {
        if (mToolbar != null) {
            mToolbar.setBackgroundResource(resId);
        }
    }

    public void setTitle(int resId) {
        if (mToolbar != null) {
            mToolbar.setTitle(resId);
        }
    }

    public RxPermissions getRxPermission() {
        if (mRxPermission == null) {
            mRxPermission = new RxPermissions(getActivity());
        }
        return mRxPermission;
    }

    public void dissdNetLoadingDialogs() {
        GlobalDialogManager.getInstance().dismiss();
    }

    public void showLoadingDialogs() {
        GlobalDialogManager.getInstance().show(getSupportFragmentManager());
    }

    public void setTitle(String title) {
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarBackDrawable(mToolbar);
    }

    public void setToolbarBackDrawable(Toolbar toolbar) {
        // Also refreshes mAppBarLayout. The navigation click calls onBackPressed, so a subclass
        // that overrides onBackPressed changes the toolbar back button too.
        mAppBarLayout = (LinearLayout) findViewById(R.id.appbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Binds the toolbar's favorite and share buttons for one item. The two favorite icons are
     * optional, but itemShare must exist in the toolbar. On click, imgUrl and shareUrl must be
     * non-null. If shareUrl is '/a/1' and does not contain HTTP_WAP, the link becomes HTTP_WAP +
     * '/a/1'. An empty imgUrl falls back to HTTP_WAP + LOGO_ICON.
     */
    public void setMenuRightEvent(String type, int id, String title, String desc, String imgUrl, String shareUrl) {
        if (mToolbar == null) {
            return;
        }
        if (mToolbar.findViewById(R.id.itemFavorites) != null)
            mToolbar.findViewById(R.id.itemFavorites).setOnClickListener(v -> {
                favoritesAction(type, id, false);
            });
        if (mToolbar.findViewById(R.id.itemFavoritesWhite) != null)
            mToolbar.findViewById(R.id.itemFavoritesWhite).setOnClickListener(v -> {
                favoritesAction(type, id, true);
            });
        mToolbar.findViewById(R.id.itemShare).setOnClickListener(v -> {
            //分享控制
            String shareImageUrl = !imgUrl.isEmpty() ? imgUrl : getString(R.string.HTTP_WAP) + ShareTypeConfig.LOGO_ICON;
            String shareLink = !shareUrl.contains(getString(R.string.HTTP_WAP)) ? getString(R.string.HTTP_WAP) + shareUrl : shareUrl;
            buildShareDialog(title, desc, shareImageUrl, shareLink);
        });
    }

    /**
     * Requires a saved token; without one it shows a log-in toast. A click within 2 seconds of the
     * last recorded time is rejected: last 10000 ms and now 11500 ms gives 1500 < 2000. The time
     * is written only in the success callback, and BaseFragment shares this key with a 3-second
     * window. The reply text sets the icon: the favorited message gives state 1, anything else
     * gives 0.
     */
    private void favoritesAction(String types, int ids, boolean isWhite) {
        String token = SharedPreferencesUtil.getString("token");
        if (token == null || token.isEmpty()) {
            showToast("请先登录");
            return;
        }
        String lastClickTime = SharedPreferencesUtil.getString(SharedPreferencesUtil.LAST_CLICK_TIME);
        if (lastClickTime != null && !lastClickTime.equals("") && (System.currentTimeMillis() - Long.parseLong(lastClickTime) < 2 * 1000)) {
            showToast("点击过快");
            return;
        }
        HttpUtil httpUtil = new HttpUtil(getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("type", types);
        params.put("id", String.valueOf(ids));
        httpUtil.setFavorites(params, new SuccessBack<String>() {
            @Override
            public void success(String s) {
                showToast(s);
                SharedPreferencesUtil.setString(SharedPreferencesUtil.LAST_CLICK_TIME, String.valueOf(System.currentTimeMillis()));
                if (s.equals("收藏成功")) {
                    mToolbar.changeFavorites(1, isWhite);
                } else {
                    mToolbar.changeFavorites(0, isWhite);
                }
            }
        });
    }

    /**
     * Does nothing here. A share click reaches this method with the resolved image and link, so
     * overriding it is how a screen reacts to sharing.
     */
    public void buildShareDialog(String title, String desc, String imgUrl, String shareUrl) {
    }

    /**
     * Keeps one value per key; a later call for the same key replaces the earlier value.
     */
    public void addBody(String key, String value) {
        if (bodyMap.containsKey(key)) {
            bodyMap.remove(key);
        }
        bodyMap.put(key, value);
    }

    public String getBody() {
        // Produces a flat JSON object, for example {"id":"3"}. An empty map gives {}.
        Gson gson = new Gson();
        return gson.toJson(bodyMap);
    }

    public void showToast(String msg) {
        ToastUtils.showLong(this, msg);
    }

    public void showToast(int stringId) {
        ToastUtils.showLong(this, stringId);
    }

    /**
     * Each error closes the loading dialog, toasts a non-empty message, and on code 401 calls
     * App's finfish. The observer follows this activity's lifecycle. The dismiss after the if
     * statement runs once at registration, even when viewModel is null.
     */
    public void setErrorMutableLiveData(BaseViewModel viewModel) {
        if (viewModel != null) {
            viewModel.getErrorLiveData().observe(this, errorInfo -> {
                dissdNetLoadingDialogs();
                if (!TextUtils.isEmpty(errorInfo.message)) {
                    showToast(errorInfo.message);
                }
                if (errorInfo.code == 401) {
                    App.getInitialize().finfish();
                }
            });
        }
        dissdNetLoadingDialogs();
    }

    public <Q extends BaseViewModel> Q registerViewModel(Class<Q> clz, boolean keyIsActivity) {
        return registerViewModel(clz, keyIsActivity, true);
    }

    /**
     * 注册ViewModel，可统一处理接口数据请求的错误
     *
     * @param clz              ViewModel
     * @param keyIsActivity    true时key为toString() + ":" + ViewModel类名，false时key为ViewModel类名
     * @param globalErrorToast 是否拦截请求接口数据的错误进行统一处理
     * @param <Q>              继承BaseViewModel的ViewModel
     * @return 最后使用ViewModel
     */
    public <Q extends BaseViewModel> Q registerViewModel(Class<Q> clz, boolean keyIsActivity, boolean globalErrorToast) {
        // getCanonicalName returns null for local and anonymous classes, and the activity's own
        // name is used instead. With keyIsActivity, the key starts with this instance's
        // toString(), for example 'Foo@1a2b:pkg.VM'.
        String key = clz.getCanonicalName();
        if (key == null) {
            key = getClass().getCanonicalName();
        }
        return registerViewModel(clz, keyIsActivity ? toString() + ":" + key : key, globalErrorToast);
    }

    public <Q extends BaseViewModel> Q registerViewModel(Class<Q> clz, String key, boolean globalToast) {
        // The model is scoped to this activity, so the same key returns the same instance across
        // configuration changes. A different key with the same class gives a separate instance.
        BaseViewModel viewModel = ViewModelProviders.of(this).get(key, clz);
        if (globalToast) {
            setErrorMutableLiveData(viewModel);
        }
        return (Q) viewModel;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Pins fontScale to 1 so the system font-size setting does not resize text. The
        // configuration is rewritten only when fontScale differs from 1.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    public androidx.fragment.app.FragmentActivity getActivity() {
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only on finger-down, and the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            TextUtil.hideKeyboard(ev, getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

}
