// Stand-in for the rxpermissions2 library (com.tbruyelle.rxpermissions2), which the registry does
// not serve: the headless fragment that asks Android for permissions and receives the answers.
package com.tbruyelle.rxpermissions2;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    private final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();
    boolean logging;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    void requestPermissions(@NonNull String[] permissions) {
        log("requestPermissions " + java.util.Arrays.toString(permissions));
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            log("onRequestPermissionsResult " + permissions[i]);
            PublishSubject<Permission> subject = subjects.remove(permissions[i]);
            // A result with no pending request is skipped silently and the rest still answered;
            // the library logs an error and stops there.
            if (subject == null) {
                continue;
            }
            boolean granted = i < grantResults.length && grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
            subject.onComplete();
        }
    }

    PublishSubject<Permission> getSubject(String permission) {
        return subjects.get(permission);
    }

    void setSubject(String permission, PublishSubject<Permission> subject) {
        subjects.put(permission, subject);
    }

    void log(String message) {
        if (logging) {
            Log.d(RxPermissions.TAG, message);
        }
    }
}
