// Stand-in for the rxpermissions2 library (com.tbruyelle.rxpermissions2), which the registry does
// not serve: asks for runtime permissions through a headless fragment and emits one Permission
// per name; names already granted are answered at once.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    static final String TAG = RxPermissions.class.getSimpleName();

    private final FragmentActivity activity;
    private final Fragment fragment;
    private boolean logging;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.requestEach requires at least one input permission");
        }
        return Observable.defer(() -> request(permissions));
    }

    private ObservableSource<Permission> request(String[] permissions) {
        Context context = activity != null ? activity : fragment.getActivity();
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequested = new ArrayList<>();
        RxPermissionsFragment holder = null;
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                list.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            // Unlike the library, a permission revoked by device policy is not answered at once as
            // denied; it is asked for like any other.
            if (holder == null) {
                holder = getHolder();
            }
            PublishSubject<Permission> subject = holder.getSubject(permission);
            if (subject == null) {
                unrequested.add(permission);
                subject = PublishSubject.create();
                holder.setSubject(permission, subject);
            }
            list.add(subject);
        }
        if (!unrequested.isEmpty()) {
            holder.requestPermissions(unrequested.toArray(new String[0]));
        }
        return Observable.concat(Observable.fromIterable(list));
    }

    private RxPermissionsFragment getHolder() {
        FragmentManager manager = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        RxPermissionsFragment holder = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (holder == null) {
            holder = new RxPermissionsFragment();
            manager.beginTransaction().add(holder, TAG).commitNow();
        }
        holder.logging = logging;
        return holder;
    }
}
