/*
 * Static entry point of the download component: it builds DownloadRequest objects and forwards
 * status, pause, resume and lookup calls to DownloadHub and QDownloadStatusManager, keyed by a
 * task mark. init stores a weak context reference, initializes DbWrapper and creates the default
 * notification channel. The one-argument with reads that reference, so init has to run first. Each
 * method first hands its arguments to sMethodTrampoline when one is set. It returns that result's
 * payload instead of running its own body when skipCheck is set and async is not.
 */
package com.norvarel.qu.open.mdownload.real;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.qu.open.mdownload.db.DbWrapper;
import com.norvarel.qu.open.mdownload.notification.QNotificationHelper;
import com.norvarel.qu.open.mdownload.real.internal.DownloadHub;
import com.norvarel.qu.open.mdownload.status.QDownloadStatusManager;
import com.norvarel.qu.open.mdownload.status.TaskStatus;
import com.norvarel.qu.open.mdownload.tools.LocalFileHelper;
import com.norvarel.qu.open.mdownload.tools.MD5Utils;
import com.norvarel.qu.open.mdownload.tools.UrlUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 下载组件对外入口类
 *
 * 初始化
 * <pre>
 * QDown.init(context);
 * </pre>
 */
public class QDown {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 简易下载(使用默认位置)
     * @param url 下载链接
     * @return DownloadRequest
     */
    public static DownloadRequest with(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(9, 9025, null, new Object[]{url}, DownloadRequest.class);
            if (ret.skipCheck && !ret.async) {
                return (DownloadRequest) ret.payload;
            }
        }
        // The file name comes from the URL alone, with an empty string, a generic binary MIME
        // type, the URL's MD5 and "apk" as the other inputs, so the same URL gives the same inputs
        // on every call.
        String filename = UrlUtils.guessFileName(url, "", "application/octet-stream",
                MD5Utils.getMD5Code(url), "apk");
        // sContextRef is set only by init; before init it is null, and once the context has been
        // collected get() returns null.
        File fileDirs = LocalFileHelper.getStoragePath(sContextRef.get());
        String path = new File(fileDirs, filename).getAbsolutePath();
        return with(url, path);
    }
    /**
     * 自定义下载
     * @param url 下载地址
     * @param path 下载文件存储地址（含文件名）
     * @return DownloadRequest
     */
    public static DownloadRequest with(String url, String path) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(9, 9024, null, new Object[]{url, path}, DownloadRequest.class);
            if (ret.skipCheck && !ret.async) {
                return (DownloadRequest) ret.payload;
            }
        }
        // The mark is computed from both URL and path; it is the key that getTaskStatus,
        // pauseTask, resumeTask and getRequest take.
        return new DownloadRequest(url, path, IdGenerator.computeDownloadMark(url, path));
    }

    static WeakReference<Context> sContextRef;
    public static void init(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(9, 9023, null, new Object[]{context}, void.class);
            if (ret.skipCheck && !ret.async) {
                return;
            }
        }
        // A null context returns early, leaving sContextRef, the database and the notification
        // channel as they were; the weak reference stored below does not keep the context alive.
        if (context == null) {
            return;
        }
        sContextRef = new WeakReference<>(context);
        DbWrapper.init(context, 5);

        QNotificationHelper.createQDownDefaultNotificationChannel(context);
    }

    public static TaskStatus getTaskStatus(String mark) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(9, 9026, null, new Object[]{mark}, TaskStatus.class);
            if (ret.skipCheck && !ret.async) {
                return (TaskStatus) ret.payload;
            }
        }
        return QDownloadStatusManager.getInstance().getTaskStatus(mark);
    }

    public static boolean pauseTask(String mark) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(9, 9027, null, new Object[]{mark}, boolean.class);
            if (ret.skipCheck && !ret.async) {
                return (boolean) ret.payload;
            }
        }
        // Returns false for a null or empty mark, or when DownloadHub has no running request under
        // that mark; otherwise it returns the request's own pause result.
        if (!TextUtils.isEmpty(mark)) {
            DownloadRequest request = DownloadHub.getRunningRequest(mark);
            if (request != null) {
                return request.pause();
            }
        }
        return false;
    }

    public static boolean resumeTask(String mark) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(9, 9028, null, new Object[]{mark}, boolean.class);
            if (ret.skipCheck && !ret.async) {
                return (boolean) ret.payload;
            }
        }
        // A paused download stays in the running map, because its action catches the pause
        // exception without removing it, so this lookup still finds it.
        if (!TextUtils.isEmpty(mark)) {
            DownloadRequest request = DownloadHub.getRunningRequest(mark);
            if (request != null) {
                return request.resume();
            }
        }
        return false;
    }

    public static DownloadRequest getRequest(String mark) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(9, 9029, null, new Object[]{mark}, DownloadRequest.class);
            if (ret.skipCheck && !ret.async) {
                return (DownloadRequest) ret.payload;
            }
        }
        // Returns null once a download has finished or failed, since both paths remove it from the
        // running map.
        return DownloadHub.getRunningRequest(mark);
    }

    private TaskStatus UnKnown = new TaskStatus(TaskStatus.UNKNOWN, -1L, -1L);
}
