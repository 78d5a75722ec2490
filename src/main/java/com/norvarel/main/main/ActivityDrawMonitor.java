/*
 * Wraps the activity's content frame in a FrameLayout that tells MainActivity when it has drawn.
 * attachTo takes android.R.id.content out of its parent and puts it inside a new monitor that
 * copies its layout params. It then puts the monitor back at the frame's old child index. From
 * then on, each dispatchDraw draws the children and calls appStartTime("draw_finish").
 */
package com.norvarel.main.main;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 通过设置一个父布局来获知activity的绘制时机
 */
public class ActivityDrawMonitor extends FrameLayout {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * May be null, in which case dispatchDraw only draws.
     */
    private final MainActivity activity;

    public ActivityDrawMonitor(@NonNull Context context, MainActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(4, 2891, this, new Object[]{canvas}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The children are drawn first, so the report follows a full pass. It is sent on every
        // pass, not just the first.
        super.dispatchDraw(canvas);

        if (activity != null) {
            activity.appStartTime("draw_finish");
        }

    }

    public static void attachTo(MainActivity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // The method is static, so the trampoline receives null as the instance.
            PatchSettings patchSettings = trampoline.invoke(9, 2892, null, new Object[]{activity}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        FrameLayout contentFrame = (FrameLayout) activity.findViewById(android.R.id.content);
        ViewGroup rootView = (ViewGroup) contentFrame.getParent();
        if (contentFrame != null && rootView != null) {
            ActivityDrawMonitor monitor = new ActivityDrawMonitor(contentFrame.getContext(), activity);
            if (contentFrame.getLayoutParams() != null) {
                monitor.setLayoutParams(contentFrame.getLayoutParams());
            }

            int index = rootView.indexOfChild(contentFrame);
            // A view can have only one parent, so the frame is detached before it joins the
            // monitor; otherwise addView would throw.
            rootView.removeView(contentFrame);

            monitor.addView(contentFrame);

            // The monitor is inserted into rootView at the frame's old index.
            rootView.addView(monitor, index);
        }
    }
}
