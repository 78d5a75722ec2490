/*
 * Frame layout used as a fragment's root wrapper. It reports each touch event it receives to an
 * optional listener and then hands the event to normal FrameLayout dispatch, so the listener also
 * observes events that children go on to consume. A static trampoline may answer
 * dispatchTouchEvent and setTouchListener first.
 */
package com.norvarel.agile.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class BaseFragmentRootView extends FrameLayout {

    public static MethodTrampoline sMethodTrampoline;

    public BaseFragmentRootView(@NonNull Context context) {
        super(context);
    }

    public BaseFragmentRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFragmentRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 78, this, new Object[]{ev}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {  // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return (Boolean) patchSettings.payload;
            }
        }

        // The listener cannot stop or change dispatch; the return value comes only from super.
        if (touchListener != null) {
            touchListener.onRootTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    private TouchListener touchListener;

    /**
     * Returns this so the call can be chained; passing null stops the reporting.
     */
    public BaseFragmentRootView setTouchListener(TouchListener touchListener) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 79, this, new Object[]{touchListener}, BaseFragmentRootView.class);
            if (patchSettings.skipCheck && !patchSettings.async) {  // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return (BaseFragmentRootView) patchSettings.payload;
            }
        }

        this.touchListener = touchListener;
        return this;
    }

    public interface TouchListener {
        void onRootTouchEvent(MotionEvent ev);
    }
}
