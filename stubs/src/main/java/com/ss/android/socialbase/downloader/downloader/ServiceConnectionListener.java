/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.os.IBinder;

public interface ServiceConnectionListener {
    void onServiceConnected(IBinder binder);

    void onServiceDisconnected();
}
