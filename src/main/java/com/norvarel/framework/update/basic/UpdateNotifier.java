/*
 * Turns download progress events into status-bar notifications for an update task.
 * buildNotification is the entry point: it gets the task's builder through prepareBuilder, which
 * creates it once via createBuilder and caches it on the task. It then picks a per-status helper
 * that sets the text and progress bar and builds the Notification. Because the builder is kept on
 * the task, settings from earlier events stay on it unless a later helper overwrites them. Every
 * method first offers its call to the static sMethodTrampoline, and when the returned settings say
 * skipCheck and not async it returns the settings payload instead of running its body.
 */
package com.norvarel.framework.update.basic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;

import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 更新提示
 */
public final class UpdateNotifier {

    /**
     * Channel id and name are fixed in the constructor, so on Android O and later every builder is
     * tied to this one channel.
     */
    private final String channelId;
    private final String channelName;
    private final Map<UpdateTask, NotificationCompat.Builder> builders;

    public UpdateNotifier() {
        this.channelId = "998";
        this.channelName = "应用升级";
        this.builders = new LinkedHashMap<>();
    }

    /**
     * Builds but does not post a Notification for the event's status. CANCELLED gets the failure
     * text, and any status not listed gets an empty Notification with no title or text.
     */
    public Notification buildNotification(Context context, UpdateTask task, ProgressUpdateEvent event) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1, 2767, this, new Object[]{context, task, event},
                            Notification.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                // The payload is cast to Notification, so a skipping trampoline must supply one,
                // or null.
                return (Notification)patchSettings.payload;
            }
        }

        //----------------------------------

        Notification notification;
        NotificationCompat.Builder builder = prepareBuilder(task, context);
        switch (event.status) {
            case QUEUED:
                notification = queuedNotification(builder);
                break;
            case RUNNING:
                notification = runningNotification(builder, event);
                break;
            case PAUSED:
                notification = pausedNotification(builder);
                break;
            case CANCELLED:
                notification = failedNotification(builder);
                break;
            case COMPLETED:
                // attachIntent runs before completedNotification because build() takes the
                // builder's current state; attaching afterwards would leave this notification
                // without a tap action.
                attachIntent(context, task, builder);
                notification = completedNotification(builder);
                break;
            default:
                // An empty Notification is returned rather than null, so this path never yields
                // null.
                notification = new Notification();
                break;
        }
        return notification;
    }

    /**
     * Shows the paused text and removes the bar, so no stale progress stays on screen.
     */
    private final Notification pausedNotification(Builder builder) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(18, 2768, this, new Object[]{builder},
                            Notification.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Notification)patchSettings.payload;
            }
        }

        //----------------------------------

        builder.setContentText("已暂停");
        clearProgress(builder);
        return builder.build();
    }

    /**
     * Shows the success text with the bar removed; the tap action comes from attachIntent, which
     * buildNotification runs first.
     */
    private final Notification completedNotification(Builder builder) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(18, 2769, this, new Object[]{builder},
                            Notification.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Notification)patchSettings.payload;
            }
        }

        //----------------------------------

        builder.setContentText("下载成功");
        clearProgress(builder);
        return builder.build();
    }

    /**
     * Draws a determinate bar of bytes against total. For example, total 2048 and bytes 512 gives
     * max 2048 and progress 512, a quarter-full bar, while 0 and 0 gives an indeterminate bar.
     */
    private final Notification runningNotification(Builder builder, ProgressUpdateEvent event) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(18, 2770, this, new Object[]{builder, event},
                            Notification.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Notification)patchSettings.payload;
            }
        }

        //----------------------------------

        builder.setContentText("下载中");
        // The bar is indeterminate only when both counts are zero; total 0 with bytes 100 still
        // takes the determinate branch.
        if (event.total == 0 && event.bytes == 0) {
            builder.setProgress(0 , 0 , true);
        } else {
            builder.setProgress((int) event.total, (int) event.bytes, false);
        }
        return builder.build();
    }

    /**
     * Used for CANCELLED events: the failure text and no bar.
     */
    private final Notification failedNotification(Builder builder) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(18, 2771, this, new Object[]{builder},
                            Notification.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Notification)patchSettings.payload;
            }
        }

        //----------------------------------

        builder.setContentText("下载失败");
        clearProgress(builder);
        return builder.build();
    }

    /**
     * Shows the waiting text with an indeterminate bar; the event is not passed in, so no counts
     * are shown.
     */
    private final Notification queuedNotification(Builder builder) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(18, 2772, this, new Object[]{builder},
                            Notification.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Notification)patchSettings.payload;
            }
        }

        //----------------------------------

        builder.setContentText("等待中");
        builder.setProgress(0, 0, true);
        return builder.build();
    }

    /**
     * In NotificationCompat, max 0 with indeterminate off hides the bar, which also undoes a
     * running or indeterminate bar left on the cached builder.
     */
    private final void clearProgress(Builder builder) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(18, 2773, this, new Object[]{builder},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        //----------------------------------

        builder.setProgress(0, 0, false);
    }

    /**
     * Returns the task's cached builder, creating and storing it on first use. It resets the title
     * on every call, so a changed task.title shows on the next notification; other settings such
     * as progress or a content intent carry over.
     */
    private final Builder prepareBuilder(UpdateTask task, Context context) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(18, 2774, this, new Object[]{task, context},
                            Builder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Builder)patchSettings.payload;
            }
        }

        //----------------------------------

        NotificationCompat.Builder builder;
        if ((builder = task.builder) == null) {
            builder = createBuilder(task, context);
            task.builder = builder;
        }
        return builder.setContentTitle(task.title);
    }

    /**
     * Registers the low-importance channel on Android O and later before building. Creating a
     * channel whose id already exists does not fail, so this can run for each new task.
     */
    private final Builder createBuilder(UpdateTask task, Context context) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(18, 2775, this, new Object[]{task, context},
                            Builder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Builder)patchSettings.payload;
            }
        }

        //----------------------------------

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            // getSystemService can return null; the channel is then skipped and the builder is
            // still returned.
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(task.icon)
                .setContentTitle(task.title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder;
    }

    /**
     * Sets the tap action: a broadcast with the download action that carries the task file's
     * absolute path and the task's notification id. ClickReceiver reads these to install the file
     * and cancel the notification.
     */
    private void attachIntent(Context context, UpdateTask task, NotificationCompat.Builder builder) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(2, 2776, this, new Object[]{context, task, builder},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        //----------------------------------

        Intent intent = new Intent("com.norvarel.qukan.download");
        intent.putExtra("path", task.file.getAbsolutePath());
        intent.putExtra("code", task.getNotificationId());

        // request code derived from the current time, also used as the notification time
        int newId = (int)System.currentTimeMillis() / 10000;

        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent with the same
        // request code, so a reused code carries the newest path and id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, newId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(newId);
    }

    //------------hotfix----------------

    public static MethodTrampoline sMethodTrampoline;

    //---------------------------------
}
