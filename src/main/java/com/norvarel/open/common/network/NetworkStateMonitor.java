/*
 * Keeps one process-wide record of the network kind. The singleton fills it from the active
 * network when first built, and the NetWorkChangeReceiver it owns keeps it current once register()
 * has been called with a context.
 */
package com.norvarel.open.common.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 网络状态监测
 */
public class NetworkStateMonitor {
    public static MethodTrampoline sMethodTrampoline;

    private static NetworkStateMonitor instance;
    /**
     * Read and written directly by NetWorkChangeReceiver, which compares against it to decide
     * whether to post an event.
     */
    public int state;

    private NetWorkChangeReceiver receiver;

    private NetworkStateMonitor() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // 2 = wifi, 1 = other network, 0 = none
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                state = 2;
            } else {
                state = 1;
            }
        } else {
            state = 0;
        }

        receiver = new NetWorkChangeReceiver();
    }


    public static NetworkStateMonitor getInstance() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 5000, null, new Object[0], NetworkStateMonitor.class);
            if (settings.skipCheck && !settings.async) {
                return (NetworkStateMonitor) settings.payload;
            }
        }
        // Double-checked creation: the outer test skips the lock once the monitor exists, and the
        // inner test keeps two threads that both passed the outer test from building two monitors.
        if (instance == null) {
            synchronized (NetworkStateMonitor.class) {
                if (instance == null) {
                    instance = new NetworkStateMonitor();
                }
            }
        }
        return instance;
    }

    public void register(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 5003, this, new Object[]{context}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Sets priority 1000 on the filter; the receiver registered is the single one made in the
        // constructor, so its events update this monitor's state.
        filter.setPriority(1000);
        context.registerReceiver(receiver, filter);
    }
}
