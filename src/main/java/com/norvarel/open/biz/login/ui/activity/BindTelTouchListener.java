/*
 * Captures the arguments for a touch handler on JFBindTelActivity so they can be supplied later as
 * a View.OnTouchListener. create stores the activity, text view, text, position and tag. onTouch
 * forwards these, together with the touched view and the event, to activity.onHighlightTouch and
 * returns its boolean as the touch result. Each method first lets the static sMethodTrampoline
 * answer instead.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class BindTelTouchListener implements View.OnTouchListener {
    public static MethodTrampoline sMethodTrampoline;

    private final JFBindTelActivity activity;
    private final TextView textView;
    private final String text;
    private final int position;
    private final String tag;

    private BindTelTouchListener(JFBindTelActivity activity, TextView textView, String text, int position, String tag) {
        this.activity = activity;
        this.textView = textView;
        this.text = text;
        this.position = position;
        this.tag = tag;
    }

    public static View.OnTouchListener create(JFBindTelActivity activity, TextView textView, String text, int position, String tag) {
        // A hotfix patch may take over this method
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 3881, null, new Object[] {
                    activity,
                    textView,
                    text,
                    new Integer(position),
                    tag
            }, View.OnTouchListener.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (View.OnTouchListener) patchSettings.payload;
            }
        }
        return  new BindTelTouchListener(activity, textView, text, position, tag);
    }

    @Override
    public boolean onTouch(View src, MotionEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3880, this, new Object[] {
                    src,
                    event
            }, boolean.class);
            // With skipCheck set and async cleared, the payload is unboxed as the touch result and
            // onHighlightTouch is not called.
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean)patchSettings.payload;
            }
        }
        return this.activity.onHighlightTouch(textView, text, position, tag, src, event);
    }
}
