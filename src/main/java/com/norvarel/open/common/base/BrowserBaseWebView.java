/*
 * A web view that tracks touch gestures and forwards page-driven requests to a separately
 * registered handler. onTouchEvent records the down point and time, then on each move and up
 * measures the absolute offset from that point and notifies the over-scroll listener once it
 * passes the threshold. setStatusColor and setInterceptBack take effect only after
 * setWebViewH5Listener has stored a handler; earlier calls are dropped, not queued. When the
 * window becomes visible, the view resumes itself and its timers. Each method first consults the
 * static trampoline, whose result can end the method early.
 */
package com.norvarel.open.common.base;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.open.common.web.InterceptableWebView;
import com.norvarel.qu.open.QAppWebView;
import com.norvarel.qukan.patch.MethodTrampoline;

public class BrowserBaseWebView extends QAppWebView implements InterceptableWebView {

    /* 补丁跳板，非空时可接管方法调用 */
    public static MethodTrampoline sMethodTrampoline;

    private boolean consumeTouch = false; /* 默认不消耗掉touch事件 */
    /**
     * Down-point coordinates and the absolute offsets from them; the offsets keep their last
     * values across events that are neither move nor up, such as a cancel.
     */
    private float startX, startY, deltaX, deltaY;
    private boolean disallowIntercept = false; /* 是否禁止拦截touch */

    public interface OverScrollListener {

        void onOverScroll();
    }

    private boolean tapEnabled = false;
    private OverScrollListener overScrollListener;

    /**
     * Offset in pixels on either axis beyond which checkScrollThreshold notifies the listener; for
     * example, a drag of 120 horizontally and 10 vertically exceeds 100 and fires.
     */
    private float scrollThreshold = 100.f;
    private long downTime;
    private InterceptableWebView h5Listener;

    /**
     * Milliseconds a touch must last before the tap check in onTouchEvent can swallow the event;
     * the comparison is strict, so exactly 200 does not count.
     */
    private long tapTimeout = 200l;
    private long touchDuration;

    public BrowserBaseWebView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void setStatusColor(String color) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4829, this, new Object[]{color}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (h5Listener != null) {
            h5Listener.setStatusColor(color);
        }
    }

    @Override
    public void setInterceptBack(BackInterceptListener backInterceptListener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4830, this, new Object[]{backInterceptListener}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (h5Listener != null) {
            h5Listener.setInterceptBack(backInterceptListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4832, this, new Object[]{event}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // When set, every event is reported as handled and never reaches the gesture tracking or
        // the base class.
        if (consumeTouch) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (disallowIntercept) {
                    // Keeps the parent from intercepting this gesture; the request is renewed on
                    // every move as well.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                startX = event.getX();
                startY = event.getY();
                downTime = System.currentTimeMillis();
                touchDuration = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                touchDuration = System.currentTimeMillis() - downTime;

                deltaX = Math.abs(event.getX() - startX);
                deltaY = Math.abs(event.getY() - startY);

                if (disallowIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Fires on every move while the offset stays past the threshold, not once per
                // gesture.
                checkScrollThreshold(deltaX, deltaY);
                break;
            case MotionEvent.ACTION_UP:
                touchDuration = System.currentTimeMillis() - downTime;

                deltaX = Math.abs(event.getX() - startX);
                deltaY = Math.abs(event.getY() - startY);
                checkScrollThreshold(deltaX, deltaY);
                break;
        }

        // Runs for every action; the down event resets the duration, so it never passes here.
        if (tapEnabled && touchDuration > tapTimeout) {
            // Worked case: with tapEnabled set, a move 250 ms after down that is 30 px away on
            // both axes is consumed here and the base class never sees it; at 60 px on either axis
            // the event passes through.
            if (deltaX < 50 && deltaY < 50) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void checkScrollThreshold(float deltaX1, float deltaY1) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 4833, this, new Object[]{deltaX1, deltaY1}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Either axis alone is enough; nothing happens without a registered listener.
        if ((deltaX1 > scrollThreshold || deltaY1 > scrollThreshold) && overScrollListener != null) {
            overScrollListener.onOverScroll();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 4837, this, new Object[]{visibility}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onWindowVisibilityChanged(visibility);
        // Only the visible case is handled; hiding the window does not pause the view here.
        if (visibility == View.VISIBLE) {
            onResume();
            resumeTimers();
        }
    }


    public void setWebViewH5Listener(InterceptableWebView h5Listener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4839, this, new Object[]{h5Listener}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Replaces any earlier handler; passing null stops the forwarding.
        this.h5Listener = h5Listener;
    }
}
