/*
 * Turns download events into listener calls and a system notification for the downloaded apk file.
 * Progress goes through updateProgress, which clamps the bytes to the total, reports every update
 * to downloadListener and refreshes the notification at most once per intervalSeconds. Completion
 * and errors report to the listener first and then send a final status. Every path ends in
 * showNotification, which builds the notification from apkFile and either posts it or, on
 * completion, removes it. context, downloadListener and apkFile must all be set before the first
 * event arrives.
 */
package com.norvarel.framework.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.norvarel.framework.http.download.Status;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.basic.UpdateNotifier;
import com.norvarel.framework.update.basic.UpdateTask;
import com.norvarel.framework.update.download.DownloadListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;

public class DownloadTask {public static MethodTrampoline sMethodTrampoline;

    public Context context;
    private UpdateTask notificationConfig = new UpdateTask();
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Starts at 0, so the first progress update posts a notification unless intervalSeconds
     * exceeds the time since boot.
     */
    private long lastNotifyTime;
    /**
     * Throttle window in seconds. At 0, an update posts a notification whenever at least 1 ms has
     * passed since the last one.
     */
    private int intervalSeconds;

    private File apkFile;

    public DownloadListener downloadListener;

    static void access$2800(DownloadTask task, ProgressUpdateEvent data) {
        task.updateProgress(data);
    }

    static void access$3200(DownloadTask task, Throwable t) {
        task.onDownloadError(t);
    }

    /**
     * synchronized so that concurrent progress events read and write lastNotifyTime one at a time.
     */
    private synchronized void updateProgress(ProgressUpdateEvent data) {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(34, 2739, this, new Object[]{data}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  long current = data.bytes;
        // Clamps overshoot: bytes 1050 against a total of 1000 is reported as 1000, so the
        // reported amount never exceeds the total.
        if (data.total < data.bytes) {
            current = data.total;
        }
        downloadListener.onProgress(new ProgressUpdateEvent(current, data.total));

        // Example with intervalSeconds 2: for updates 500 ms apart, only about every fourth one
        // posts a notification, while the listener still receives each one.
        if (SystemClock.elapsedRealtime() - lastNotifyTime > intervalSeconds * 1000) {
            showNotification(context, new ProgressUpdateEvent(Status.RUNNING, current, data.total));
            lastNotifyTime = SystemClock.elapsedRealtime();
        }
    }

    final void onDownloadComplete() {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(2, 2740, this, new Object[]{}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  downloadListener.onComplete(apkFile.getAbsolutePath());
        // COMPLETED makes showNotification cancel the notification instead of posting a new one.
        notifyStatus(context, Status.COMPLETED);
    }

    private void onDownloadError(Throwable t) {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(2, 2741, this, new Object[]{t}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  downloadListener.onError(t, false, false);
        // Unlike completion, the CANCELLED status is posted rather than cleared, so a notification
        // remains after a failure.
        notifyStatus(context, Status.CANCELLED);
    }

    private void notifyStatus(Context context, Status status) {
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(2, 2742, this, new Object[]{context, status}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  showNotification(context, new ProgressUpdateEvent(status));
    }

    private void showNotification(Context context, ProgressUpdateEvent data) {
// The config's title, file and key come from apkFile, so it must be set before any progress or
// status arrives, or this throws NullPointerException.
if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(2, 2743, this, new Object[]{context, data}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }  notificationConfig.icon = R.drawable.fake_ic_launcher;
        notificationConfig.title = apkFile.getName();
        notificationConfig.file = apkFile;
        notificationConfig.key = apkFile.getName();

        // The manager and the notification are fetched again on every call and stored in fields,
        // replacing the earlier ones.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new UpdateNotifier()
                .buildNotification(context, notificationConfig, data);
        // A null build result means nothing is posted or cancelled for this event.
        if (null != notification) {
            // 下载完成自动取消
            if (data.status == Status.COMPLETED) {
                notificationManager.cancel(notificationConfig.getNotificationId());
            } else {
                notificationManager.notify(notificationConfig.getNotificationId(), notification);
            }
        }
    }
}
