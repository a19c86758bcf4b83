package com.weldanor.app.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;

import cn.jzvd.Jzvd;

/**
 * Hosts one fragment, opened by {@code IntentBuilder.startParentActivity} or
 * {@code BaseFragment.startActivitys}. The fragment class comes in the extra "KEY_FRAGMENT"; the
 * fragment reads every other extra through getIntent(), which is this activity's intent.
 * <p>
 * The app bar holds the toolbar that fragments pick up with {@code BaseFragment.setToolbarView()}.
 * It shows when "KEY_TOOLBAR" is true (the default when absent) and the fragment took this
 * toolbar; a fragment with its own top bar (it never calls setToolbarView) gets the screen to
 * itself.
 */
@ContentView(R.layout.activity_fragment)
public class FragmentActivity extends BaseActivity {

    public static final String KEY_FRAGMENT = "KEY_FRAGMENT";
    public static final String KEY_TOOLBAR = "KEY_TOOLBAR";

    private static final String TAG_FRAGMENT = "hosted_fragment";

    @ViewID(R.id.appbar)
    AppBarLayout appBar;

    private boolean hasToolbar;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        hasToolbar = getIntent().getBooleanExtra(KEY_TOOLBAR, true);
        // Shown once the fragment's view exists and has taken the toolbar (see updateToolbar).
        if (appBar != null) {
            appBar.setVisibility(View.GONE);
        }
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
                if (f == getHostedFragment()) {
                    updateToolbar(f);
                }
            }

            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f == getHostedFragment()) {
                    updateToolbar(f);
                }
            }
        }, false);

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_activity_container, fragment, TAG_FRAGMENT)
                    .commit();
        }
    }

    private Fragment createFragment() {
        Object cls = getIntent().getSerializableExtra(KEY_FRAGMENT);
        if (!(cls instanceof Class) || !Fragment.class.isAssignableFrom((Class<?>) cls)) {
            return null;
        }
        try {
            return getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), ((Class<?>) cls).getName());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Fragment getHostedFragment() {
        return getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
    }

    private void updateToolbar(Fragment fragment) {
        if (appBar == null) {
            return;
        }
        boolean used = !(fragment instanceof BaseFragment) || ((BaseFragment) fragment).mToolbar == mToolbar;
        appBar.setVisibility(hasToolbar && used ? View.VISIBLE : View.GONE);
    }

    /**
     * Hosted fragments ask for permissions through the activity (ActivityCompat with this activity)
     * and wait for the answer in their own onRequestPermissionsResult, so an activity-level answer
     * is handed on to them. Answers to a fragment's own request are routed by the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (((requestCode >> 16) & 0xffff) == 0) {
            Fragment fragment = getHostedFragment();
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * A video shown full screen by a hosted fragment's player leaves full screen first.
     */
    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
