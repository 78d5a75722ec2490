/*
 * Extends LinearLayout with a RoundedViewHelper that is built at construction and then consulted
 * for drawing, padding, touch and selection. Drawing paints the helper's output first and then the
 * layout's own, and it is skipped when the view is hidden. Padding requests are widened by the
 * helper's shadow size on all four sides. Each method begins with a check of the static trampoline
 * hook, whose result can replace the method body when it is flagged skipCheck and not async. Every
 * other path guards against a null helper, which is the state before initHelper assigns it.
 */
package com.norvarel.qkui.view;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;

@SuppressLint("CustomViewStyleable")
public class QkLinearLayout extends LinearLayout {
    // Hot-patch hook; when set, it may take over any of the methods below.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Package-private and set once by initHelper. It remains null if the hook short-circuits that
     * method.
     */
    RoundedViewHelper helper;

    public RoundedViewHelper getHelper() {
        MethodTrampoline sMethodTrampoline = QkLinearLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8475, this, new Object[0], RoundedViewHelper.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (RoundedViewHelper) patchResult.payload;
            }
        }
        return this.helper;
    }

    public QkLinearLayout(Context context) {
        // With no XML, both the superclass and helper.init receive a null AttributeSet.
        super(context, null);
        initHelper(context, null);
    }

    public QkLinearLayout(Context context, AttributeSet attr) {
        // Passes 0 as the default style attribute, so no theme style is applied beyond what attr
        // supplies.
        super(context, attr, 0);
        initHelper(context, attr);
    }

    public QkLinearLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initHelper(context, attr);
    }

    private void initHelper(Context context, AttributeSet attr) {
        MethodTrampoline sMethodTrampoline = QkLinearLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 8476, this, new Object[]{context, attr}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.helper = new RoundedViewHelper(this);
        this.helper.init(context, attr);
        // Needed because LinearLayout, as a ViewGroup, otherwise skips onDraw and the helper would
        // never paint.
        setWillNotDraw(false);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        MethodTrampoline sMethodTrampoline = QkLinearLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8477, this,
                    new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Adds the helper's shadow size to each side, so setPadding(2, 4, 2, 4) with shadow 3
        // becomes 5, 7, 5, 7. Values read back already contain the shadow.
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
        MethodTrampoline sMethodTrampoline = QkLinearLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 8478, this, new Object[]{canvas}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            super.onDraw(canvas);
            return;
        }
        // Any exception from the helper is only printed. super.onDraw below still runs, so the
        // layout draws even when the helper fails.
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
        MethodTrampoline sMethodTrampoline = QkLinearLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8479, this, new Object[]{event}, boolean.class);
            // A short-circuiting hook must put a Boolean in the payload, because it is cast and
            // unboxed into the return value.
            if (patchResult.skipCheck && !patchResult.async) {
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
        MethodTrampoline sMethodTrampoline = QkLinearLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8480, this, new Object[]{new Boolean(selected)},
                    void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Selection is stored by the superclass, then mirrored into the helper as a pressed flag.
        super.setSelected(selected);
        if (this.helper != null) {
            this.helper.setPressed(selected);
        }
    }
}
