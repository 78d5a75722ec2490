/*
 * Gives a FrameLayout a ShapeHelper. The helper is created from the view's attributes, painted
 * under the layout's content, fed every touch event and each selection change, and its outline
 * width is added to all four padding sides. Each of the three constructors calls init once the
 * superclass is built; init creates the helper and enables onDraw, and the remaining overrides use
 * the helper only when it is non-null. Before doing anything else, each method offers the call to
 * the shared static sMethodTrampoline. When the PatchSettings it returns has skipCheck true and
 * async false, the method stops there, returning the payload if it has a return value.
 */
package com.norvarel.qukan.ui.view.baseView;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norvarel.qukan.patch.MethodTrampoline;

public class QkFrameLayout extends FrameLayout {
    // When set, a hot patch may take over any of the methods below
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Null until init runs, and it stays null when a patch result short-circuits init; every user
     * guards against that.
     */
    ShapeHelper helper;

    public ShapeHelper getHelper() {
        // Reading the static once into a local means a concurrent reassignment cannot slip in
        // between the null test and the call.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12633, this, new Object[0], ShapeHelper.class);
            // The payload is returned as the helper only for a synchronous result that sets
            // skipCheck; otherwise the field is returned.
            if (patchResult.skipCheck && !patchResult.async) {
                return (ShapeHelper) patchResult.payload;
            }
        }
        return helper;
    }

    public QkFrameLayout(Context context) {
        super(context);
        // With no attribute set, init receives null and the helper is built without XML
        // attributes.
        init(context, null);
    }

    public QkFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QkFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet set) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 12634, this, new Object[]{context, set}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        helper = new ShapeHelper(this);
        helper.init(context, set);
        // ViewGroup turns drawing off by default; clearing that flag is what lets onDraw, and so
        // the helper, run.
        setWillNotDraw(false);
    }

    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12635, this, new Object[]{left, top, right, bottom}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Each side grows by the outline width, e.g. outline 2 and setPadding(4, 4, 4, 4) stores 6
        // on every side. The getters return these enlarged values, so re-applying them here grows
        // the padding again. Any call made before init assigns helper leaves the values as given.
        if (helper != null) {
            super.setPadding(left + helper.getOutlineWidth(), top + helper.getOutlineWidth(), right + helper.getOutlineWidth(), bottom + helper.getOutlineWidth());
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(final Canvas canvas) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 12636, this, new Object[]{canvas}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // When the view is gone or invisible, only the superclass drawing runs and the helper is
        // skipped.
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
            super.onDraw(canvas);
            return;
        }
        // The helper draws first, then super.onDraw, then the children, so the shape forms the
        // bottom layer. A thrown exception is printed so the rest of the frame is still drawn.
        try {
            if (helper != null && getVisibility() == View.VISIBLE) {
                helper.draw(canvas);
                canvas.save();
                canvas.restore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12637, this, new Object[]{event}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // Every event reaches the helper before the superclass, but whether the event is consumed
        // is decided by super.onTouchEvent alone.
        if (helper != null) {
            helper.handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(final boolean selected) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12638, this, new Object[]{selected}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The superclass records the selection first; the helper is updated afterwards, so
        // isSelected already matches the value it receives.
        super.setSelected(selected);
        if (helper != null) {
            helper.setSelectedState(selected);
        }
    }
}
