/*
 * Base class for the app's fragments. It mirrors BaseActivity's toolbar, favorite, share, toast,
 * request-body and ViewModel helpers. The loading dialog, finish and back actions go through the
 * host BaseActivity captured in onAttach. The toolbar and app bar fields are bound through
 * @ViewID, or taken from the host's layout when setToolbarView is called. After view creation it
 * applies an EXTRA_TITLE from the host intent and hides the soft keyboard on touch.
 */
package com.weldanor.app.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovel.annotation.view.ViewID;
import com.mivovel.app.FFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.weldanor.app.R;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.config.ShareTypeConfig;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.Maps;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.utils.ToastUtils;
import com.weldanor.app.widget.Toolbar;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends FFragment {

    /**
     * May stay null when this fragment's layout lacks the view, in which case setToolbarView can
     * take the host's toolbar instead.
     */
    @ViewID(R.id.toolbar)
    protected Toolbar mToolbar;

    @ViewID(R.id.appbar)
    protected AppBarLayout mAppBarLayout;

    /**
     * Set only when the host is a BaseActivity. finish, onBackPressed and setErrorMutableLiveData
     * require such a host, while the dialog helpers skip their work when it is null.
     */
    protected BaseActivity baseActivity;
    /**
     * Shared item-view pool supplied through setPool, so several lists can reuse item views.
     */
    protected RecyclerView.RecycledViewPool mPool;

    protected Map<String, String> bodyMap = Maps.newHashMap();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            this.baseActivity = (BaseActivity) context;
        }
    }

    public void setPool(RecyclerView.RecycledViewPool pool) {
        mPool = pool;
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void dissdNetLoadingDialogs() {
        // Dismisses through the host only when this fragment reports a dialog as showing, and logs
        // each dismissal.
        if (baseActivity != null && isNetLoadingDialogShowing()) {
            Log.e("-------", "dissdNetLoadingDialogs: isNetLoadingDialogShowing");
            baseActivity.dissdNetLoadingDialogs();
        }
    }

    public void showLoadingDialogs() {
        // Asks the host whether the dialog is already showing, so a call made while it is showing
        // does nothing.
        if (baseActivity != null && baseActivity.isNetLoadingDialogShowing() == false) {
            baseActivity.showLoadingDialogs();
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A caller can set this fragment's title by putting EXTRA_TITLE into the intent that
        // starts the host activity.
        if (getActivity().getIntent() != null && getActivity().getIntent().hasExtra(android.content.Intent.EXTRA_TITLE)) {
            setTitle(getActivity().getIntent().getStringExtra(android.content.Intent.EXTRA_TITLE));
        }
        // Returning false leaves the touch unconsumed, so normal handling still sees it. The
        // keyboard is hidden only when some view holds focus and has a window token.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
    }

    public void setToolbarView() {
        // Fills only the fields that are still null, using views from the host activity's layout.
        // This covers the case where this fragment's layout has no toolbar but the host's does.
        if (mToolbar == null) {
            mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        }
        if (mAppBarLayout == null) {
            mAppBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appbar);
        }
    }

    public void setTitle(int resId) {
        if (mToolbar != null) {
            mToolbar.setTitle(resId);
        }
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

    public void setBarBackgroundColor(int resId) {
        if (mAppBarLayout != null) {
            mAppBarLayout.setBackgroundResource(resId);
        }
    }

    public void setTitle(String title) {
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    /**
     * Must be called explicitly before the toolbar's back button will route to the host's
     * onBackPressed.
     */
    public void setNavigationOnClickListener() {
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Same binding as in BaseActivity: favorite icons are optional, itemShare must exist, and
     * shareUrl gets the HTTP_WAP prefix unless it already contains it.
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
     * Same flow as in BaseActivity, but with a 3-second window on the shared LAST_CLICK_TIME: last
     * 10000 ms and now 12500 ms gives 2500 < 3000, so the click is rejected. The callback uses
     * mToolbar, so it must be non-null when the reply arrives.
     */
    public void favoritesAction(String types, int ids, boolean isWhite) {
        String token = SharedPreferencesUtil.getString("token");
        if (token == null || token.isEmpty()) {
            showToast("请先登录");
            return;
        }
        String lastClickTime = SharedPreferencesUtil.getString(SharedPreferencesUtil.LAST_CLICK_TIME);
        if (lastClickTime != null && !lastClickTime.equals("") && (System.currentTimeMillis() - Long.parseLong(lastClickTime) < 3 * 1000)) {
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
     * Does nothing here. Share clicks arrive with the resolved image and link, so overriding this
     * is how a subclass handles them.
     */
    public void buildShareDialog(String title, String desc, String imgUrl, String shareUrl) {
    }

    /*延展线*/
    protected void addItemDecorationLine(RecyclerView recyclerView) {
        // Adds a 1-pixel divider in color_divider under every item, including the last. Calling
        // this twice on one RecyclerView stacks two decorations.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(recyclerView.getContext())
                .colorResId(R.color.color_divider)
                .size(1)
                .showLastDivider()
                .build());
    }

    public void showToast(String msg) {
        ToastUtils.showLong(getActivity(), msg);
    }

    public void showToast(int stringId) {
        ToastUtils.showLong(getActivity(), stringId);
    }

    public void startActivitys(Class cls) {
        startActivitys(cls, true);
    }

    public void startActivitys(Class cls, boolean hasToolbar) {
        // Opens FragmentActivity to host cls, passed as a Serializable Class extra under
        // KEY_FRAGMENT. KEY_TOOLBAR is written only for false, so the extra is absent by default.
        Intent intent = new Intent(getActivity(), FragmentActivity.class);
        intent.putExtra("KEY_FRAGMENT", cls);
        if (hasToolbar == false) {
            intent.putExtra("KEY_TOOLBAR", hasToolbar);
        }
        startActivity(intent);
    }

    protected void finish() {
        // Fails if the host is not a BaseActivity, because getBaseActivity is null in that case.
        getBaseActivity().finish();
    }

    protected void onBackPressed() {
        getBaseActivity().onBackPressed();
    }

    public void addBody(String key, String value) {
        // Keeps one value per key; a later call for the same key replaces the earlier value.
        if (bodyMap.containsKey(key)) {
            bodyMap.remove(key);
        }
        bodyMap.put(key, value);
    }

    public String getBody() {
        // Produces a flat JSON object of the entries, for example {"id":"3"}. An empty map gives
        // {}.
        Gson gson = new Gson();
        return gson.toJson(bodyMap);
    }

    public <Q extends BaseViewModel> Q registerViewModel(Class<Q> clz, boolean keyIsActivity) {
        return registerViewModel(clz, keyIsActivity, true);
    }

    /**
     * 注册ViewModel，统一管理接口数据请求错误的处理，登录过期的跳转统一处理
     *
     * @param clz              ViewModel
     * @param keyIsActivity    true时key为toString() + ":" + ViewModel类名，false时key为ViewModel类名
     * @param globalErrorToast 是否拦截请求接口数据的错误进行统一处理
     * @param <Q>              继承BaseViewModel的ViewModel
     * @return 最后使用ViewModel
     */
    public <Q extends BaseViewModel> Q registerViewModel(Class<Q> clz, boolean keyIsActivity, boolean globalErrorToast) {
        String key = clz.getCanonicalName();
        // Falls back to this fragment's class name for local or anonymous ViewModel classes. With
        // keyIsActivity, the key is prefixed with this fragment's toString().
        if (key == null) {
            key = getClass().getCanonicalName();
        }
        return registerViewModel(clz, keyIsActivity ? toString() + ":" + key : key, globalErrorToast);
    }

    public <Q extends BaseViewModel> Q registerViewModel(Class<Q> clz, String key, boolean globalToast) {
        // Scoped to this fragment, not to the host, so two fragments using the same key still get
        // separate models.
        BaseViewModel viewModel = ViewModelProviders.of(this).get(key, clz);
        if (globalToast) {
            setErrorMutableLiveData(viewModel);
        }
        return (Q) viewModel;
    }

    public void setErrorMutableLiveData(BaseViewModel viewModel) {
        if (viewModel != null) {
            // Dismisses the host's dialog once at registration; later errors only toast. The
            // observer follows this fragment's lifecycle.
            getBaseActivity().dissdNetLoadingDialogs();
            viewModel.getErrorLiveData().observe(this, errorInfo -> {
                if (!TextUtils.isEmpty(errorInfo.message)) {
                    ToastUtils.showLong(getContext(), errorInfo.message);
                }
                // Code 10001 calls App's finfish and then starts LoginActivity from the host.
                // Other codes only show their message.
                if (errorInfo.code == 10001) {
                    App.getInitialize().finfish();
                    IntentBuilder.Builder(getBaseActivity(), LoginActivity.class).startActivity();
                }
            });
        }
    }
}
