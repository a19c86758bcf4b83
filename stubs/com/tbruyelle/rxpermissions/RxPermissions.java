// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1, not served by any registry): runtime permission requests as rx Observables over Android's permission calls.
package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class RxPermissions {

    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * On subscription: emits one Permission per name, then completes. Names already granted
     * answer at once (first, in the given order); the others are asked of the user in one system
     * request and answer, in order, when it returns.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Permission> known = new ArrayList<>();
            List<String> ask = new ArrayList<>();
            for (String permission : permissions) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(mActivity, permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    known.add(new Permission(permission, true, false));
                } else {
                    ask.add(permission);
                }
            }
            if (ask.isEmpty()) {
                return Observable.from(known);
            }
            ReplaySubject<Permission> subject = ReplaySubject.create();
            RxPermissionsFragment fragment = getFragment();
            if (fragment == null) {
                // The screen is gone or saved: nothing can be asked, so the rest count as denied.
                for (String permission : ask) {
                    subject.onNext(new Permission(permission, false,
                            ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)));
                }
                subject.onCompleted();
            } else {
                fragment.request(ask.toArray(new String[0]), subject);
            }
            return Observable.from(known).concatWith(subject);
        });
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(RxPermissionsFragment.TAG);
        if (fragment == null) {
            if (mActivity.isFinishing() || manager.isStateSaved()) {
                return null;
            }
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, RxPermissionsFragment.TAG).commitNow();
        }
        return fragment;
    }
}
