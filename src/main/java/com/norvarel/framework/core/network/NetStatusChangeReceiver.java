/*
 * Listens for connectivity broadcasts and forwards each change to registered NetworkListener
 * objects. On the connectivity-change action, onReceive asks NetworkUtil for the current
 * NetworkType. dispatchNetworkChange then calls onNetworkUnavailable on every listener for
 * NETWORK_NO, and onNetworkChanged with the type otherwise. The listeners live in the list of the
 * single INSTANCE held by InstanceHolder, not in the receiving object. So listeners added through
 * the static methods are notified whichever receiver instance gets the broadcast.
 */
package com.norvarel.framework.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变更监听
 */
public class NetStatusChangeReceiver extends BroadcastReceiver {

    public static MethodTrampoline sMethodTrampoline;

    private List<NetworkListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 700, this, new Object[]{context, intent}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }


        NetworkType networkType;
        // Calling equals on the constant keeps a null action from throwing; any other action is
        // ignored.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            //网络连接变化时走这里
            networkType = NetworkUtil.getNetworkType(context);
            dispatchNetworkChange(networkType);
        }
    }

    /**
     * 添加监听事件
     */
    public static void addListener(NetworkListener listener) {
        // contains uses equals, so a listener equal to one already present is not added a second
        // time.
        if (listener == null || InstanceHolder.INSTANCE.listeners.contains(listener)) {
            return;
        }
        InstanceHolder.INSTANCE.listeners.add(listener);
    }

    /**
     * 移除监听事件
     */
    public static void unregisterListener(NetworkListener listener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 704, null, new Object[]{listener}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        if (listener == null) {
            return;
        }
        if (InstanceHolder.INSTANCE.listeners == null) {
            return;
        }
        // Removes the first equal entry; a listener that was never added leaves the list
        // unchanged.
        InstanceHolder.INSTANCE.listeners.remove(listener);
    }

    /**
     * 接收广播后调用此事件提示，通知所有注册监听事件关于网络状态改变
     *
     * @param networkType 网络类型
     */
    private void dispatchNetworkChange(NetworkType networkType) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 705, this, new Object[]{networkType}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }


        if (networkType == NetworkType.NETWORK_NO) {
            // The list is iterated directly, so a listener must not call addListener or
            // unregisterListener from inside its callback, or the iterator throws
            // ConcurrentModificationException.
            for (NetworkListener listener : InstanceHolder.INSTANCE.listeners) {
                listener.onNetworkUnavailable();
            }
        } else {
            for (NetworkListener listener : InstanceHolder.INSTANCE.listeners) {
                listener.onNetworkChanged(networkType);
            }
        }
    }

    private static class InstanceHolder {

        public static MethodTrampoline sMethodTrampoline;

        /**
         * Created when InstanceHolder is first used, and Java class initialization creates it
         * exactly once.
         */
        private static final NetStatusChangeReceiver INSTANCE = new NetStatusChangeReceiver();
    }
}
