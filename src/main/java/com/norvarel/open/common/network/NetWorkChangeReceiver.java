/*
 * Reacts to connectivity broadcasts by reading the active network, writing a 0, 1 or 2 state into
 * the NetworkStateMonitor singleton and posting a ValueHolder on the default EventBus only when
 * that state changes. NetworkStateMonitor creates and registers this receiver and holds both the
 * stored state and its starting value.
 */
package com.norvarel.open.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvarel.qukan.basic.ValueHolder;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络监听广播接收器
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void onReceive(Context context, Intent intent) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // Settings with skipCheck true and async false make the broadcast be ignored entirely.
            PatchSettings settings = trampoline.invoke(1, 4999, this, new Object[]{context, intent}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (context == null) return;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // state: 2 = wifi, 1 = other network, 0 = none; posted event codes differ from the state values
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // Posting only on a change means repeated broadcasts for the same network post
                // nothing; moving from wifi to another network turns state 2 into 1 and posts
                // ValueHolder(3).
                if (NetworkStateMonitor.getInstance().state != 2) {
                    NetworkStateMonitor.getInstance().state = 2;
                    EventBus.getDefault().post(new ValueHolder(1));
                }
            } else {
                if (NetworkStateMonitor.getInstance().state != 1) {
                    NetworkStateMonitor.getInstance().state = 1;
                    EventBus.getDefault().post(new ValueHolder(3));
                }
            }
        } else {
            if (NetworkStateMonitor.getInstance().state != 0) {
                NetworkStateMonitor.getInstance().state = 0;
                EventBus.getDefault().post(new ValueHolder(2));
            }
        }
    }
}
