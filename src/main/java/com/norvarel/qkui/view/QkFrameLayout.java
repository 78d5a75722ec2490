/*
 * Gives a FrameLayout the same RoundedViewHelper behaviour: drawing behind the children, padding
 * enlarged by a shadow margin, and forwarding of touch events and selection. The helper is made
 * once per view from the constructor's attributes. The onDraw, setPadding, onTouchEvent and
 * setSelected overrides pass through it when it exists and fall back to plain FrameLayout
 * behaviour when it is null. A shared static trampoline is consulted at the top of each method.
 * When it returns a result flagged skipCheck and not async, that result short-circuits the method.
 */
package com.norvarel.qkui.view;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;

public class QkFrameLayout extends FrameLayout {
    // Hot-patch hook; when set, it may take over any of the methods below.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * One helper per view, given this view in its constructor. It is null until initHelper
     * finishes, or for good if the hook skips initHelper.
     */
    RoundedViewHelper helper;

    public RoundedViewHelper getHelper() {
        MethodTrampoline sMethodTrampoline = QkFrameLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The call passes the method's arguments, boxed in an Object array, plus the expected
            // return type. Without a short-circuit result, control falls through to the normal
            // body below.
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8469, this, new Object[0], RoundedViewHelper.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (RoundedViewHelper) patchResult.payload;
            }
        }
        return this.helper;
    }

    public QkFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initHelper runs after super returns, so any override invoked during the superclass
        // constructor finds helper still null.
        initHelper(context, attrs);
    }

    public QkFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context, attrs);
    }

    private void initHelper(Context context, AttributeSet attrs) {
        MethodTrampoline sMethodTrampoline = QkFrameLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 8470, this, new Object[]{context, attrs}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.helper = new RoundedViewHelper(this);
        this.helper.init(context, attrs);
        // Without this, a ViewGroup is marked as not drawing itself, and onDraw would never reach
        // the helper.
        setWillNotDraw(false);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        MethodTrampoline sMethodTrampoline = QkFrameLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8471, this,
                    new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Each side receives the shadow size on top of the requested value. For example,
        // requesting 0 on all sides with a shadow size of 6 yields 6 on all sides.
        if (this.helper != null) {
            super.setPadding(left + this.helper.getShadowSize(), top + this.helper.getShadowSize(),
                    right + this.helper.getShadowSize(), bottom + this.helper.getShadowSize());
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        MethodTrampoline sMethodTrampoline = QkFrameLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 8472, this, new Object[]{canvas}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // GONE or INVISIBLE views leave out the helper entirely and just defer to FrameLayout.
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            super.onDraw(canvas);
            return;
        }
        try {
            if (this.helper != null && getVisibility() == VISIBLE) {
                this.helper.draw(canvas);
                canvas.save();
                canvas.restore();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        super.onDraw(canvas);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        MethodTrampoline sMethodTrampoline = QkFrameLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8473, this, new Object[]{event}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        if (this.helper != null) {
            // The helper is told about each event, but only the superclass decides whether it was
            // consumed.
            this.helper.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        MethodTrampoline sMethodTrampoline = QkFrameLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8474, this, new Object[]{new Boolean(selected)},
                    void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The superclass records the selection first, and then the same flag is passed to the
        // helper as its pressed state.
        super.setSelected(selected);
        if (this.helper != null) {
            this.helper.setPressed(selected);
        }
    }
}
