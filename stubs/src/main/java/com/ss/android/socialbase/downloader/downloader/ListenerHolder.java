/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.model.DownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Binds the download service of type T and keeps the download listeners; the service never binds here. */
public class ListenerHolder<T> {

    private ServiceConnectionListener connectionListener;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public void setServiceConnectionListener(ServiceConnectionListener listener) {
        connectionListener = listener;
    }

    public void addDownloadListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void startService() {
    }

    public void stopTask(int id) {
    }
}
