/*
 * A ViewPager whose swipe paging can be switched off through setPagingEnabled. While pagingEnabled
 * is false, both onTouchEvent and onInterceptTouchEvent return false without calling super, so
 * swipes neither move pages nor get taken away from child views. Page changes made in code are not
 * blocked here.
 */
package com.norvarel.open.biz.login.ui.widget;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norvarel.qukan.patch.MethodTrampoline;

@SuppressWarnings("unused")
public class LoginViewPager extends ViewPager {

    public static MethodTrampoline sMethodTrampoline;

    public LoginViewPager(Context context) {
        super(context);
    }

    public LoginViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否可以进行滑动
     */
    private boolean pagingEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4523, this, new Object[]{event}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (boolean) patchSettings.payload;
        }

        // Short-circuit evaluation: when disabled, super never sees the event, so no drag starts
        // and false is returned.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4524, this, new Object[]{event}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (boolean) patchSettings.payload;
        }

        // Returning false leaves every touch with the children while paging is disabled.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4525, this, new Object[]{pagingEnabled}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }

        // Takes effect from the next touch event that arrives.
        this.pagingEnabled = pagingEnabled;
    }
}
