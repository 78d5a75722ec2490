/*
 * Gives a RecyclerView a ShapeHelper. The helper is built from its attributes, drawn before the
 * list's own drawing, handed every touch event and selection change, and its outline width is
 * added to each padding side. Each constructor calls init after the superclass constructor; init
 * creates the helper and enables onDraw, and the rest of the overrides forward to the helper when
 * it is present. All methods start by offering the call to the shared static sMethodTrampoline. A
 * PatchSettings with skipCheck true and async false ends the method on the spot, returning the
 * payload where there is a result.
 */
package com.norvarel.qukan.ui.view.baseView;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;

public class QkRecycleView extends RecyclerView {
    // When set, a hot patch may take over any of the methods below
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Set by init alone; a patch result that skips init leaves it null, which each override allows
     * for.
     */
    ShapeHelper helper;

    public ShapeHelper getHelper() {
        // Holding the static in a local keeps the null test and the invocation on one trampoline
        // instance.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12645, this, new Object[0], ShapeHelper.class);
            // Only when the result is synchronous and has skipCheck set does its payload stand in
            // for the field.
            if (patchResult.skipCheck && !patchResult.async) {
                return (ShapeHelper) patchResult.payload;
            }
        }
        return helper;
    }

    public QkRecycleView(Context context) {
        super(context);
        // init gets a null attribute set here, so the helper is built without XML attributes.
        init(context, null);
    }

    public QkRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QkRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet set) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 12646, this, new Object[]{context, set}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        helper = new ShapeHelper(this);
        helper.init(context, set);
        // Clearing the no-draw flag makes sure onDraw is called, which is the only place the
        // helper paints.
        setWillNotDraw(false);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12647, this, new Object[]{left, top, right, bottom}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The outline width is added to all sides, e.g. outline 4 and setPadding(16, 0, 16, 0)
        // stores 20, 4, 20, 4. The padding getters return those totals, so feeding them back here
        // adds the outline once more. Calls made before helper exists keep the values unchanged.
        if (helper != null) {
            super.setPadding(left + helper.getOutlineWidth(), top + helper.getOutlineWidth(), right + helper.getOutlineWidth(), bottom + helper.getOutlineWidth());
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12648, this, new Object[]{canvas}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // When gone or invisible, the helper is skipped and only the superclass drawing runs.
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
            super.onDraw(canvas);
            return;
        }
        // The helper paints before super.onDraw and before the child item views are drawn, so its
        // shape lies beneath the list content. Any exception is printed and drawing continues.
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
            PatchSettings patchResult = trampoline.invoke(1, 12649, this, new Object[]{event}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // The helper is shown each event before the superclass handles it, but the return value is
        // the superclass result alone.
        if (helper != null) {
            helper.handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12650, this, new Object[]{selected}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The selected flag is set on the view first, so the helper is notified after isSelected
        // already reflects it.
        super.setSelected(selected);
        if (helper != null) {
            helper.setSelectedState(selected);
        }
    }
}
