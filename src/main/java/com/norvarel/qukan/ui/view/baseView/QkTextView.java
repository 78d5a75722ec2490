/*
 * A text view that draws a shaped background (fill, border and shadow) behind its text and shows a
 * pressed look on touch or selection, handing all of it to a ShapeHelper. Each constructor calls
 * init, which creates the helper and reads the attributes. The helper's padding step then calls
 * back into setPadding here, which widens every side by the shadow size so the text clears the
 * shadow. onDraw paints the helper first and the text second, and touch and setSelected forward
 * state changes so the helper can update the fill.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class QkTextView extends AppCompatTextView {

    public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;

    /**
     * Null until init runs; the superclass constructor can call overridden methods such as
     * setPadding before then, hence the null checks below.
     */
    ShapeHelper helper;

    /**
     * Exposes the helper for chained styling such as setColors(...).setRadius(8); those setters do
     * not redraw, so call refresh or invalidate afterwards.
     */
    public ShapeHelper getHelper() {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12657, this, new Object[0], ShapeHelper.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return (ShapeHelper)patchSettings.payload;
        }

        return this.helper;
    }

    public QkTextView(Context context) {
        super(context);
        init(context, null);
    }

    public QkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The helper field must be assigned before helper.init runs. init's padding step calls back
     * into setPadding, which adds the shadow size only when helper is set.
     */
    private void init(Context context, AttributeSet attrs) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(2, 12658, this, new Object[] { context, attrs }, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        this.helper = new ShapeHelper(this);
        this.helper.init(context, attrs);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12659, this, new Object[] { Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom) }, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        // Values passed in are treated as content padding, and the shadow size is added to each
        // side on every call; e.g. 10 with a shadow of 6 becomes 16, so passing back
        // getPaddingLeft() adds it again.
        if (null != this.helper)
            super.setPadding(left + this.helper.getOutlineWidth(), top + this.helper.getOutlineWidth(), right + this.helper.getOutlineWidth(), bottom + this.helper.getOutlineWidth());
        else
            super.setPadding(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(4, 12660, this, new Object[] { canvas }, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        // The helper draws only for VISIBLE views; the text is drawn in every branch.
        if (getVisibility() != View.GONE && getVisibility() != View.INVISIBLE) {
            try {
                // The background goes down before super.onDraw so the text renders on top of it.
                if (helper != null && getVisibility() == View.VISIBLE) {
                    helper.draw(canvas);
                    canvas.save();
                    canvas.restore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12661, this, new Object[]{event}, Boolean.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return (Boolean) patchSettings.payload;
        }

        // The superclass result is returned unchanged; the helper only updates the pressed look
        // and never consumes the event.
        boolean flag = super.onTouchEvent(event);
        if (helper != null) {
            helper.handleTouch(event);
        }
        return flag;
    }

    @Override
    public void setSelected(boolean selected) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12662, this, new Object[] { Boolean.valueOf(selected) }, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        // super runs first so that the helper's view.isSelected() check sees the new state.
        super.setSelected(selected);
        if (helper != null) {
            helper.setSelectedState(selected);
        }
    }
}
