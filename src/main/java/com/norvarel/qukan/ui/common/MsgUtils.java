package com.norvarel.qukan.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages to the user as toasts, shown on the main thread whichever thread asks.
 */
public class MsgUtils {

    /** The kind of message a toast carries. */
    public enum Type {
        WARNING,
        ERROR
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showSuccess(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, Type type) {
        // Errors stay up longer than warnings.
        show(context, msg, type == Type.ERROR ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /** Shows msg for about durationMs: Android offers a short (2 s) and a long (3.5 s) toast. */
    public static void showText(Context context, String msg, int durationMs) {
        // Exactly 2000 ms still gets the short toast.
        show(context, msg, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    private static void show(final Context context, final String msg, final int length) {
        // A null context or message shows nothing, silently.
        if (context == null || msg == null) {
            return;
        }
        // The application context outlives the caller, so a posted toast does not keep an Activity
        // alive.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A toast must be made on a Looper thread, so from any other thread it is posted to the
        // main thread and shows later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, length).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, length).show();
                }
            });
        }
    }
}
