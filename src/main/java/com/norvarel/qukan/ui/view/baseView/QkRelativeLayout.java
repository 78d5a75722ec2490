/*
 * Gives a RelativeLayout a ShapeHelper. The helper is built from its attributes, painted
 * underneath the layout's content, given each touch event and selection change, and its outline
 * width is added to every padding side. The three constructors end in init, which builds the
 * helper and turns drawing on; the other overrides use the helper only after checking that it
 * exists. Each method first passes its arguments to the shared static sMethodTrampoline. When the
 * returned PatchSettings has skipCheck set and async unset, the method returns straight away, with
 * the payload as its value where one is needed.
 */
package com.norvarel.qukan.ui.view.baseView;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvarel.qukan.patch.MethodTrampoline;

public class QkRelativeLayout extends RelativeLayout {
    // When set, a hot patch may take over any of the methods below
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Only init assigns it, so it is null if a patch result skipped init, and each override checks
     * before use.
     */
    ShapeHelper helper;

    public ShapeHelper getHelper() {
        // Using a local copy of the static field keeps the null check and the call bound to the
        // same trampoline.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12651, this, new Object[0], ShapeHelper.class);
            // A synchronous skipCheck result provides the helper; any other result falls back to
            // the field.
            if (patchResult.skipCheck && !patchResult.async) {
                return (ShapeHelper) patchResult.payload;
            }
        }
        return helper;
    }

    public QkRelativeLayout(Context context) {
        super(context);
        // No attributes are available here, so init and the helper receive null.
        init(context, null);
    }

    public QkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QkRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet set) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 12652, this, new Object[]{context, set}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        helper = new ShapeHelper(this);
        helper.init(context, set);
        // ViewGroup starts with drawing disabled; enabling it is what makes onDraw, and thus the
        // helper, run at all.
        setWillNotDraw(false);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12653, this, new Object[]{left, top, right, bottom}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Each side is widened by the outline width, e.g. outline 5 and setPadding(0, 0, 0, 0)
        // stores 5 on every side. The getters then report 5, so re-passing them here gives 10.
        // Until helper is assigned, the given values are used as they are.
        if (helper != null) {
            super.setPadding(left + helper.getOutlineWidth(), top + helper.getOutlineWidth(), right + helper.getOutlineWidth(), bottom + helper.getOutlineWidth());
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 12654, this, new Object[]{canvas}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // A gone or invisible view leaves out the helper and only lets the superclass draw.
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
            super.onDraw(canvas);
            return;
        }
        // Helper first, then super.onDraw, then the children: the shape always ends up underneath.
        // A thrown exception is printed so that the superclass still draws.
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
    public boolean onTouchEvent(MotionEvent event) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12655, this, new Object[]{event}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // The helper observes each event before the superclass, but only the superclass result is
        // returned.
        if (helper != null) {
            helper.handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(final boolean selected) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12656, this, new Object[]{selected}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The superclass stores the selection before the helper is informed, so isSelected already
        // returns the new value by then.
        super.setSelected(selected);
        if (helper != null) {
            helper.setSelectedState(selected);
        }
    }
}
