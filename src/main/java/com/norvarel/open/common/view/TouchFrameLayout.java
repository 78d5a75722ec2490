/*
 * Consumes every touch on itself and reports a tap only for a quick press. That means an up event
 * within 200 ms of the preceding down, at least one second after the previous reported tap.
 */
package com.norvarel.open.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.view.baseView.QkFrameLayout;

/**
 * 带点击事件的控件
 * 只做点击使用，拦截事件传递
 */
public class TouchFrameLayout extends QkFrameLayout implements View.OnTouchListener {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Time of the last ACTION_DOWN. It starts at 0, so an up event with no prior down spans far
     * more than 200 ms and is not treated as a tap.
     */
    private long lastDownTime = 0;
    private boolean isClick = false;

    private OnTapListener tapListener;
    /**
     * Time of the last reported tap, used to drop taps that come less than 1000 ms apart.
     */
    private long lastTapTime;

    public TouchFrameLayout(Context context) {
        this(context, null);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Listens to its own touches; onTouch returns true for every event, so they all stop here.
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke( 1, 5831, this, new Object[]{v, event}, boolean.class)).skipCheck) {
                if (!patchSettings.async) {
                    return (boolean) patchSettings.payload;
                }
            }
        }

        Log.i("ShapeFrameLayout", "onTouch: " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick = true;
                lastDownTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                long now = System.currentTimeMillis();
                long duration = now - lastDownTime;
                // Example: a down at 5000 ms and an up at 5150 ms give 150 ms, which counts as a
                // tap. It is delivered only if the last tap was at 4150 ms or earlier.
                isClick = duration < 200;
                if (isClick && null != tapListener && (now - lastTapTime >= 1000)) {
                    lastTapTime = now;
                    tapListener.onTap(event);
                }
                break;

            default:
                break;
        }

        return true;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    public interface OnTapListener {
        void onTap(MotionEvent event);
    }
}
