/*
 * A started-only Android service whose lifetime brackets the chat connection. On creation it
 * reconnects the socket through the ChatManager singleton, registers a HeartBeatReceiver for a
 * refresh broadcast and schedules the heartbeat alarm. On destruction it unregisters that
 * receiver, ends the socket and sends a report.
 */
package com.brinotia.innotechchat;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.brinotia.innotechchat.core.IMReport;
import com.brinotia.innotechchat.heartbeat.HeartBeatReceiver;
import com.brinotia.innotechchat.utils.AlarmManagerUtils;
import com.brinotia.innotechchat.utils.LogUtils;

/**
 * 保活service
 */

public class ChatClientService extends Service {

    /**
     * Stays null until onCreate registers it.
     */
    private HeartBeatReceiver refreshReceiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only ever started.
        return null;
    }

    /**
     * 服务启动时重连socket，注册刷新广播并启动心跳
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e("socket服务开始启动");
        ChatManager.getInstance().reConnect();
        registerRefreshReceiver();
        AlarmManagerUtils.setHeartAlarm(this);//启动心跳
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
        ChatManager.getInstance().endSocket();
        IMReport.getInstance().report("socket服务关闭");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All setup happens in onCreate, so a repeated start of a running service does not
        // reconnect again.
        return START_NOT_STICKY;  // 被系统杀掉后不自动重建
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new HeartBeatReceiver();
        IntentFilter filter = new IntentFilter();
        // The package name is appended with no separator, e.g. package "a.b" gives the action
        // "com.brinotia.innotechchat.refresha.b".
        filter.addAction("com.brinotia.innotechchat.refresh" + getPackageName());
        registerReceiver(refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        // Guards against passing null when the receiver was never registered.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }
}
