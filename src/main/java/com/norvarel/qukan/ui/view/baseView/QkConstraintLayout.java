/*
 * Gives a ConstraintLayout a ShapeHelper. The helper is built from the layout attributes and drawn
 * beneath the layout's own content. It is also told about touches and selection changes, and its
 * outline width is added to every padding side. Both constructors hand off to init, which builds
 * the helper and turns on drawing, and the other overrides forward to that helper when it exists.
 * Every method first consults the shared static sMethodTrampoline; when the returned PatchSettings
 * has skipCheck set and async clear, the method returns at once (with the payload where it has a
 * result) and none of its own body runs.
 */
package com.norvarel.qukan.ui.view.baseView;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;

public class QkConstraintLayout extends ConstraintLayout {
    // When set, a hot patch may take over any of the methods below
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Assigned only in init; it stays null if a patch result skips init, so each override checks
     * it before use.
     */
    ShapeHelper helper;

    public ShapeHelper getHelper() {
        // Copying the static field into a local keeps the null check and the invoke call on the
        // same object even if the field is reassigned in between.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12627, this, new Object[0], ShapeHelper.class);
            // Only a synchronous result with skipCheck set replaces the method; an async result,
            // or one without skipCheck, falls through to the normal body.
            if (patchResult.skipCheck && !patchResult.async) {
                return (ShapeHelper) patchResult.payload;
            }
        }
        return helper;
    }

    public QkConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the view is fully constructed before the helper reads the
        // attributes.
        init(context, attrs);
    }

    public QkConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet set) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 12628, this, new Object[]{context, set}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        helper = new ShapeHelper(this);
        helper.init(context, set);
        // A ViewGroup normally skips onDraw, so without this the helper would never get to draw.
        setWillNotDraw(false);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12629, this, new Object[]{left, top, right, bottom}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The outline width is added to each side: with outline 3, setPadding(10, 0, 10, 0) stores
        // 13, 3, 13, 3. getPaddingLeft then reports 13, so passing the getters back in here adds
        // the outline a second time. While helper is null, padding passes through unchanged.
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
            PatchSettings patchResult = trampoline.invoke(4, 12630, this, new Object[]{canvas}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // A hidden view skips the helper and only runs the superclass drawing.
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
            super.onDraw(canvas);
            return;
        }

        // The helper paints before super.onDraw, and children are drawn after onDraw, so its shape
        // ends up beneath everything else. An exception from it is printed and drawing carries on.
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
            PatchSettings patchResult = trampoline.invoke(1, 12631, this, new Object[]{event}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // The helper sees every event first, but its outcome is ignored; the return value comes
        // only from the superclass.
        if (helper != null) {
            helper.handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(final boolean selected) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12632, this, new Object[]{selected}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The view's own selected flag is updated first, so when the helper is told, isSelected
        // already returns the new value.
        super.setSelected(selected);
        if (helper != null) {
            helper.setSelectedState(selected);
        }
    }
}
