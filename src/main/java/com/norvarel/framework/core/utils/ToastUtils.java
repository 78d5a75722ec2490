/*
 * Shows toasts with a custom view: white, multi-line text centered in a FrameLayout with the
 * toast_bg drawable as its background. The short overloads take their Context from App.get(), then
 * chain through the three-argument form to the four-argument one, which builds and shows the view.
 */
package com.norvarel.framework.core.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.framework.core.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.patch.MethodTrampoline;

public class ToastUtils {
    public static MethodTrampoline sMethodTrampoline;

    public static void showToast(CharSequence msg) {
        MethodTrampoline trampoline = ToastUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1240, null, new Object[]{msg}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Passes 3000 directly to Toast.setDuration as the default duration.
        showToast(getAppContext(), msg, 3000);
    }

    public static void showLongToast(CharSequence msg) {
        MethodTrampoline trampoline = ToastUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1243, null, new Object[]{msg}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        showToast(getAppContext(), msg, Toast.LENGTH_LONG);
    }

    /**
     * Whatever App.get() returns. It is not null-checked before the toast is built.
     */
    private static Context getAppContext() {
        MethodTrampoline trampoline = ToastUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 1238, null, new Object[0], Context.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Context) patchResult.payload;
            }
        }
        return App.get();
    }

    public static void showToast(Context context, CharSequence msg, int duration) {
        MethodTrampoline trampoline = ToastUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1244, null,
                    new Object[]{context, msg, duration}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // isRawGravity false, so the toast is centered on screen.
        showToast(context, msg, duration, false);
    }

    public static void showToast(Context context, CharSequence msg, int duration, boolean isRawGravity) {
        MethodTrampoline trampoline = ToastUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1245, null,
                    new Object[]{context, msg, duration, isRawGravity}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        Toast toast = new Toast(context);
        toast.setDuration(duration);

        // Margin around the text inside the frame, from ScreenUtil.dpToPx(4.0F). The padding below
        // is a raw 20 pixels on each side.
        int margin = ScreenUtil.dpToPx(4.0F);
        Drawable toastBgDrawable = ContextCompat.getDrawable(context, R.drawable.toast_bg);

        // When isRawGravity is true, the Toast keeps its default position.
        if (!isRawGravity) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText(msg);
        // Allows long messages to wrap instead of being cut to one line.
        text.setSingleLine(false);

        int padding = 20;
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);

        FrameLayout layout = new FrameLayout(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(margin, margin, margin, margin);
        layout.setBackgroundDrawable(toastBgDrawable);

        layout.addView(text, layoutParams);
        toast.setView(layout);
        toast.show();
    }
}
