/*
 * A ViewPager whose paging can be switched off through the public swipeEnabled flag. When it is
 * false, the pager neither handles nor intercepts touches, so they go to its children or stay
 * unconsumed. A second intercept mode, governed by interceptEnabled, tracks the last touch
 * position between onInterceptTouchEvent calls. Each override first lets the static
 * MethodTrampoline claim the event.
 */
package com.norvarel.qukan.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class CustomViewPager extends ViewPager {
    public static MethodTrampoline sMethodTrampoline;


    /**
     * Read on every touch, so changing it takes effect from the next event.
     */
    public boolean swipeEnabled = true;

    /**
     * Starts false, so onInterceptTouchEvent takes its first branch.
     */
    private boolean interceptEnabled = false;

    /**
     * Position from the previous DOWN or MOVE in intercept mode; y is compared against the next
     * MOVE.
     */
    float lastX = 0, lastY = 0;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12375, this, new Object[]{ev}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean)patchSettings.payload;
            }
        }
        if (swipeEnabled) {
            // An empty pager on its first item reports touches as unhandled instead of passing
            // them to super.
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                return false;
            }
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12378, this, new Object[]{ev}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean)patchSettings.payload;
            }
        }
        // When interception is off, the pager behaves like a plain ViewPager while swiping is enabled.
        if(!interceptEnabled){
           return swipeEnabled && super.onInterceptTouchEvent(ev);
        }else {
            // DOWN records the start point, MOVE updates it when y is unchanged, and UP and other
            // actions leave it as is. Anything not intercepted here still goes through the
            // swipeEnabled-gated super call.
            switch(ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // any vertical movement is taken over by the pager
                    float x = ev.getX(), y = ev.getY();
                    if (y - lastY != 0) return true;
                    lastX = x;
                    lastY = y; break;
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    lastY = ev.getY(); break;
                default:
            }
            return swipeEnabled && super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12379, this, new Object[]{ev}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean)patchSettings.payload;
            }
        }
        // Adds only the hook check; dispatch itself is unchanged.
        return super.dispatchTouchEvent(ev);
    }

}
