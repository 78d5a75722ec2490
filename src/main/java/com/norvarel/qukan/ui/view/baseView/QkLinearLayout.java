/*
 * Gives a LinearLayout a ShapeHelper. The helper is built from its attributes, drawn under the
 * layout's content, passed each touch event and selection change, and its outline width is added
 * to every padding side. The constructors all finish by calling init, which creates the helper and
 * switches drawing on, and the other overrides then delegate to the helper when it exists. Every
 * method first hands its arguments to the shared static sMethodTrampoline. If the PatchSettings
 * that comes back has skipCheck set and async cleared, the method ends immediately, giving back
 * the payload where a value is expected.
 */
package com.norvarel.qukan.ui.view.baseView;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norvarel.qukan.patch.MethodTrampoline;

@SuppressLint("CustomViewStyleable")
public class QkLinearLayout extends LinearLayout {
    // When set, a hot patch may take over any of the methods below
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Only init assigns this, so it remains null if a patch result bypasses init; the overrides
     * test for that.
     */
    ShapeHelper helper;

    public ShapeHelper getHelper() {
        // The static is copied to a local so the same trampoline is tested and invoked even if
        // another thread replaces it.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12639, this, new Object[0], ShapeHelper.class);
            // A synchronous result with skipCheck supplies the helper directly; any other result
            // lets the field be returned.
            if (patchResult.skipCheck && !patchResult.async) {
                return (ShapeHelper) patchResult.payload;
            }
        }
        return helper;
    }

    public QkLinearLayout(Context context) {
        // Passes a null attribute set, as does the matching init call, so the helper starts
        // without XML attributes.
        super(context, null);
        init(context, null);
    }

    public QkLinearLayout(Context context, AttributeSet attrs) {
        // A zero default style is passed explicitly; init gets the same attribute set.
        super(context, attrs, 0);
        init(context, attrs);
    }

    public QkLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet set) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 12640, this, new Object[]{context, set}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        helper = new ShapeHelper(this);
        helper.init(context, set);
        // Without clearing the ViewGroup's no-draw flag, onDraw would not be called and the helper
        // would never paint.
        setWillNotDraw(false);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12641, this, new Object[]{left, top, right, bottom}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The outline width pads every side, e.g. outline 1 with setPadding(0, 8, 0, 8) stores 1,
        // 9, 1, 9. Because the getters report these stored values, copying them back into this
        // method adds the outline again. Padding set while helper is still null is applied as
        // passed.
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
            PatchSettings patchResult = trampoline.invoke(4, 12642, this, new Object[]{canvas}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // A gone or invisible view bypasses the helper and lets the superclass draw alone.
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
            super.onDraw(canvas);
            return;
        }
        // Drawing the helper before super.onDraw and before the children places its shape at the
        // bottom of the stack. Exceptions are printed rather than thrown, so the superclass still
        // draws.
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
            PatchSettings patchResult = trampoline.invoke(1, 12643, this, new Object[]{event}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // The helper receives the event ahead of the superclass, yet only the superclass result
        // decides whether the event is consumed.
        if (helper != null) {
            helper.handleTouch(event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 12644, this, new Object[]{selected}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Updating the superclass first means isSelected already holds the new value when the
        // helper is notified.
        super.setSelected(selected);
        if (helper != null) {
            helper.setSelectedState(selected);
        }
    }
}
