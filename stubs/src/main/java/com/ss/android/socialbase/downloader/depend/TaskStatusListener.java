/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.depend;

public interface TaskStatusListener {
    void onTaskStatusChanged(int id, int status);
}
