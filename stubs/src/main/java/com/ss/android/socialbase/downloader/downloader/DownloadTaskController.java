/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The ids of the download tasks running now. */
public class DownloadTaskController {
    private static final DownloadTaskController INSTANCE = new DownloadTaskController();
    private final Set<Integer> tasks = new CopyOnWriteArraySet<>();

    public static DownloadTaskController getInstance(Context context) {
        return INSTANCE;
    }

    public void addTask(int id) {
        tasks.add(id);
    }

    public void removeTask(int id) {
        tasks.remove(id);
    }
}
