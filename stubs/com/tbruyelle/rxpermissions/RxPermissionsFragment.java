// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1, not served by any registry): the invisible fragment that asks Android for permissions and receives the answers.
package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import rx.subjects.ReplaySubject;

public class RxPermissionsFragment extends Fragment {

    static final String TAG = "RxPermissions";

    private final SparseArray<ReplaySubject<Permission>> mRequests = new SparseArray<>();
    private int mNextCode = 1;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    /** Asks for the permissions; the subject gets one Permission each, in order, then completes. */
    void request(String[] permissions, ReplaySubject<Permission> subject) {
        int code = mNextCode;
        mNextCode = mNextCode % 0xff + 1;
        mRequests.put(code, subject);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ReplaySubject<Permission> subject = mRequests.get(requestCode);
        if (subject == null) {
            return;
        }
        mRequests.remove(requestCode);
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        subject.onCompleted();
    }
}
