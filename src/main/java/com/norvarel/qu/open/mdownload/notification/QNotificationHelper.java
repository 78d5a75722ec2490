/*
 * Builds and posts download progress notifications on a low-importance default channel.
 * updateNotificationProgress turns a file name and percentage into a notification through
 * getNotificationBuilder and hands it to the short sendNotification. That overload forwards to the
 * full one, which on Android O and later makes sure the default channel exists before posting
 * through getNm. Every method first consults the shared static sMethodTrampoline when it is set.
 * If the returned settings have skipCheck true and async false, the payload is returned, or the
 * void method simply returns, and the body never runs.
 */
package com.norvarel.qu.open.mdownload.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.norvarel.qu.open.mdownload.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class QNotificationHelper {
    public static final String CHANNEL_ID_DEFAULT = "qdown_channel_id";
    public static final String CHANNEL_NAME_DEFAULT = "qdown";
    public static final String CHANNEL_DESCRIPTION_DEFAULT = "";

    /**
     * When null, every method runs its own body. When set, it is invoked with the method's numeric
     * id, its arguments boxed into an array and the expected return type.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 创建默认的低重要度通知通道
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel createQDownDefaultNotificationChannel(final Context context) {
        if (sMethodTrampoline != null) {
            final PatchSettings settings = sMethodTrampoline.invoke(9, 8985, null, new Object[]{context}, NotificationChannel.class);
            if (settings.skipCheck && !settings.async) {
                return (NotificationChannel) settings.payload;
            }
        }

        // Returns null for a null context and below Android O, where channels do not exist.
        // Otherwise the channel is built with IMPORTANCE_LOW and an empty description.
        if (context == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationChannel defaultChannel = new NotificationChannel(CHANNEL_ID_DEFAULT, CHANNEL_NAME_DEFAULT, NotificationManager.IMPORTANCE_LOW);
        defaultChannel.setDescription(CHANNEL_DESCRIPTION_DEFAULT);
        final NotificationManager nm = getNm(context);
        if (nm != null) {
            // The channel object is returned even when no manager is found, in which case it was
            // never registered. Registering an existing id again does not create a duplicate
            // channel.
            nm.createNotificationChannel(defaultChannel);
        }
        return defaultChannel;
    }

    /**
     * 获取 NotificationManager
     */
    public static NotificationManager getNm(final Context context) {
        if (sMethodTrampoline != null) {
            final PatchSettings settings = sMethodTrampoline.invoke(9, 8986, null, new Object[]{context}, NotificationManager.class);
            if (settings.skipCheck && !settings.async) {
                return (NotificationManager) settings.payload;
            }
        }


        // Looks the service up through the application context. The result may be null, which
        // createQDownDefaultNotificationChannel checks before use.
        return (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void updateNotificationProgress(final Context context, final String fileName, int progress, int notificationId) {
        if (sMethodTrampoline != null) {
            final PatchSettings settings = sMethodTrampoline.invoke(9, 8987, null, new Object[]{context, fileName, Integer.valueOf(progress), Integer.valueOf(notificationId)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        if (context == null) {
            return;
        }
        // Ids below the integer value of the resource R.id.qdown_notification_id are ignored, so
        // callers must derive their ids from that value upward.
        if (notificationId < R.id.qdown_notification_id) {
            return;
        }
        String text;
        // Example: fileName "a.apk" with progress 42 gives "a.apk (42%)", while exactly 100
        // replaces the percentage with a fixed completed label. Values outside 0 to 100 are not
        // clamped.
        if (progress == 100) {
            text = fileName + " (" + "已完成" + ")";
        } else {
            text = fileName + " (" + progress + "%)";
        }

        // The bar is determinate with a maximum of 100 and always uses the default channel id.
        // Auto-cancel removes the notification when the user taps it.
        final Notification notification = getNotificationBuilder(context, CHANNEL_ID_DEFAULT)
                .setSmallIcon(R.mipmap.qdown_ic_small)
                .setAutoCancel(true)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setProgress(100, progress, false)
                .build();
        sendNotification(context, notification, notificationId);
    }

    public static void sendNotification(final Context context, final Notification notification, final int notificationId) {
        if (sMethodTrampoline != null) {
            final PatchSettings settings = sMethodTrampoline.invoke(9, 8988, null, new Object[]{context, notification, Integer.valueOf(notificationId)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // A null channel makes the full overload fall back to the default channel id, and a null
        // tag posts the notification without a tag.
        sendNotification(context, null, notification, notificationId, null, false);
    }

    /**
     * 发送通知，tag 为空时不带 tag 发送
     */
    public static void sendNotification(
            @NonNull final Context context,
            @Nullable final NotificationChannel channel,
            @NonNull final Notification notification,
            final int notificationId,
            final String tag,
            final boolean deletePrevious
    ) {
        if (sMethodTrampoline != null) {
            final PatchSettings settings = sMethodTrampoline.invoke(9, 8989, null, new Object[]{context, channel, notification, Integer.valueOf(notificationId), tag, Boolean.valueOf(deletePrevious)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // Channel handling runs only on Android O and later; older versions post directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId;
            if (null == channel) {
                channelId = CHANNEL_ID_DEFAULT;
            } else {
                channelId = channel.getId();
            }
            // A missing looked-up channel is created only when it is the default one, and its importance
            // is read and then discarded; the default channel is also created when the id is empty.
            if (!TextUtils.isEmpty(channelId)) {
                final NotificationChannel notificationChannel = getNm(context).getNotificationChannel(channelId);
                if (notificationChannel != null) {
                    notificationChannel.getImportance();
                } else if (CHANNEL_ID_DEFAULT.equals(channelId)) {
                    createQDownDefaultNotificationChannel(context);
                }
            } else {
                createQDownDefaultNotificationChannel(context);
            }
        }

        // Android keys notifications by tag plus id, so posting again with the same pair replaces
        // the earlier notification, while the same id under another tag shows separately.
        if (TextUtils.isEmpty(tag)) {
            getNm(context).notify(notificationId, notification);
        } else {
            getNm(context).notify(tag, notificationId, notification);
        }
    }

    public static NotificationCompat.Builder getNotificationBuilder(
            @NonNull final Context context,
            @NonNull final String channelId
    ) {
        if (sMethodTrampoline != null) {
            final PatchSettings settings = sMethodTrampoline.invoke(9, 8990, null, new Object[]{context, channelId}, NotificationCompat.Builder.class);
            if (settings.skipCheck && !settings.async) {
                return (NotificationCompat.Builder) settings.payload;
            }
        }


        // Below Android O the builder is created without a channel, so channelId is ignored there.
        // Both branches use the application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        } else {
            return new NotificationCompat.Builder(context.getApplicationContext());
        }
    }
}
