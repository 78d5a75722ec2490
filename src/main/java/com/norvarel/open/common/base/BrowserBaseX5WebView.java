/*
 * A web view that reports at construction whether the X5 engine is loaded, sends page
 * notifications through callHandler, and tracks touch gestures. The two-argument constructor
 * records the result in the shared WebViewConfig.x5Status and reports it as an event; the
 * one-argument constructor does neither. onTouchEvent measures the absolute offset from the down
 * point and notifies the over-scroll listener past the threshold. setStatusColor and
 * setInterceptBack reach a handler only after setWebViewH5Listener has stored one. Every method
 * after the constructors first consults the static trampoline, which can end it early.
 */
package com.norvarel.open.common.base;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.web.InterceptableWebView;
import com.norvarel.qu.open.QAppX5WebView;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.HashMap;
import java.util.Map;

public class BrowserBaseX5WebView extends QAppX5WebView implements InterceptableWebView {

    /* 补丁跳板，非空时可接管方法调用 */
    public static MethodTrampoline sMethodTrampoline;

    private boolean consumeTouch = false; /* 默认不消耗掉touch事件 */
    /**
     * Down-point coordinates and the absolute offsets from them; events other than down, move and
     * up leave these values unchanged, so the tap check then reuses the previous ones.
     */
    private float startX, startY, deltaX, deltaY;
    private boolean disallowIntercept = false; /* 是否禁止拦截touch */

    public interface OverScrollListener {

        void onOverScroll();
    }

    private boolean tapEnabled = false;
    private OverScrollListener overScrollListener;

    /**
     * Pixel offset on either axis that triggers the over-scroll listener; for example, a 40 px
     * sideways and 130 px vertical drag passes 100 on the vertical axis and fires.
     */
    private float scrollThreshold = 100.f;
    private long downTime;
    private InterceptableWebView h5Listener;

    /**
     * Milliseconds a move or up must come after down before the tap check can consume it; strictly
     * greater, so 200 itself does not qualify.
     */
    private long tapTimeout = 200l;
    private long touchDuration;

    public BrowserBaseX5WebView(Context context) {
        super(context);
    }

    public BrowserBaseX5WebView(Context context, AttributeSet attr) {
        super(context, attr);
        // 判断是否加载了X5内核
        boolean isUseX5 = getX5WebViewExtension() != null;
        Log.i("xweb", "isUseX5: " + (isUseX5 ? 1 : 0 ));
        // The field is static and shared by every instance, so the most recently constructed view
        // sets the value all readers see; it stays "-1" until a view is built with this
        // constructor.
        WebViewConfig.x5Status = isUseX5 ? "1" : "0";

        HashMap<String,String> map = new HashMap<>();
        // Sent as the string "1" or "0" under the key isLoadX5 in an event named "web".
        map.put("isLoadX5", (isUseX5 ? 1 : 0) + "");
        EventReporter.reportCommonEvent("web", map);
    }

    public void notifyPageState(String pageState) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4840, this, new Object[]{pageState}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The state string is the only argument passed to the handler named pageState.
        callHandler("pageState", new String[] {pageState});
    }

    public void notifyPageFrom(String from) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4841, this, new Object[]{from}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        callHandler("pageFrom", new String[] {from});
    }

    public void notifyLoginState() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4842, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Sends only the signal, with an empty argument array.
        callHandler("loginState", new String[] {});
    }

    @Override
    public void setStatusColor(String color) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4843, this, new Object[]{color}, void.class);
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
            PatchSettings patchResult = trampoline.invoke(1, 4844, this, new Object[]{backInterceptListener}, void.class);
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
            PatchSettings patchResult = trampoline.invoke(1, 4846, this, new Object[]{event}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // When set, every event is reported as handled before any gesture tracking or base-class
        // handling.
        if (consumeTouch) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (disallowIntercept) {
                    // Keeps the parent from intercepting this gesture; the request is repeated on
                    // each move too.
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
                // Called on every move, so the listener fires repeatedly while the offset stays
                // past the threshold.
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
            // Worked case: with tapEnabled set, an up 300 ms after down that is 20 px from the
            // start on both axes returns true without the base class seeing it; at 50 px or more
            // on either axis it falls through.
            if (deltaX < 50 && deltaY < 50) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void checkScrollThreshold(float deltaX1, float deltaY1) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 4847, this, new Object[]{deltaX1, deltaY1}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // One axis past the threshold is enough; without a listener the check has no effect.
        if ((deltaX1 > scrollThreshold || deltaY1 > scrollThreshold) && overScrollListener != null) {
            overScrollListener.onOverScroll();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 4851, this, new Object[]{visibility}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onWindowVisibilityChanged(visibility);
        // Only becoming visible triggers a resume; no pause is issued here for other visibility
        // values.
        if (visibility == View.VISIBLE) {
            onResume();
            resumeTimers();
        }
    }


    public void setWebViewH5Listener(InterceptableWebView h5Listener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4853, this, new Object[]{h5Listener}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Overwrites any earlier handler; null turns the forwarding off.
        this.h5Listener = h5Listener;
    }
}
