/*
 * Wraps an AppCompatTextView so that a RoundedViewHelper draws behind the text, enlarges padding
 * by its shadow size, and follows touch and selection. The helper is created from the
 * constructor's attributes after the superclass is set up. Each override then routes through it
 * only when it is non-null. Every method first consults the shared static trampoline, and a result
 * marked skipCheck and not async replaces the method's own logic.
 */
package com.norvarel.qkui.view;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;

public class QkTextView extends AppCompatTextView {
    // Hot-patch hook; when set, it may take over any of the methods below.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Null before initHelper assigns it, and also afterwards if the hook skips initHelper.
     */
    RoundedViewHelper helper;

    public RoundedViewHelper getHelper() {
        MethodTrampoline sMethodTrampoline = QkTextView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8487, this, new Object[0], RoundedViewHelper.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (RoundedViewHelper) patchResult.payload;
            }
        }
        return this.helper;
    }

    public QkTextView(Context context) {
        super(context);
        initHelper(context, null);
    }

    public QkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public QkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context, attrs);
    }

    private void initHelper(Context context, AttributeSet attr) {
        MethodTrampoline sMethodTrampoline = QkTextView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 8488, this, new Object[]{context, attr}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Unlike the layouts, no setWillNotDraw call is made here, since a TextView draws its own
        // text and so onDraw already runs.
        this.helper = new RoundedViewHelper(this);
        this.helper.init(context, attr);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        MethodTrampoline sMethodTrampoline = QkTextView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8489, this,
                    new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The shadow size is added to each side, so setPadding(12, 6, 12, 6) with shadow 2 stores
        // (14, 8, 14, 8). The text is then laid out inside that larger inset.
        if (this.helper != null) {
            super.setPadding(left + this.helper.getShadowSize(), top + this.helper.getShadowSize(),
                    right + this.helper.getShadowSize(), bottom + this.helper.getShadowSize());
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MethodTrampoline sMethodTrampoline = QkTextView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 8490, this, new Object[]{canvas}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            super.onDraw(canvas);
            return;
        }
        try {
            // The helper paints first and super.onDraw then draws the text over it. Exceptions
            // from the helper are printed and swallowed, so the text is still drawn.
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
        MethodTrampoline sMethodTrampoline = QkTextView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8491, this, new Object[]{event}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                // When the hook short-circuits, its payload must be a Boolean, because it is cast
                // and unboxed as the return value.
                return (Boolean) patchResult.payload;
            }
        }
        if (this.helper != null) {
            this.helper.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        MethodTrampoline sMethodTrampoline = QkTextView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8492, this, new Object[]{new Boolean(selected)},
                    void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The superclass applies the selection first, and then the helper receives it as a pressed
        // state.
        super.setSelected(selected);
        if (this.helper != null) {
            this.helper.setPressed(selected);
        }
    }
}
