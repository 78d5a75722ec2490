/*
 * Wraps a ConstraintLayout so that a RoundedViewHelper, built from the XML attributes at
 * construction, draws beneath the layout's content, widens padding by its shadow size, and follows
 * touch and selection changes. Every method first asks the static trampoline hook, and a result
 * marked skipCheck and not async replaces the method body. The helper is created in initHelper
 * only after the superclass constructor returns, which is why each override checks it for null
 * before use.
 */
package com.norvarel.qkui.view;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;

public class QkConstraintLayout extends ConstraintLayout {
    // Hot-patch hook; when set, it may take over any of the methods below.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Assigned only in initHelper, so it is null before that runs and stays null when a hook
     * result skips initHelper's body.
     */
    RoundedViewHelper helper;

    public RoundedViewHelper getHelper() {
        // The static hook is read into a local once, so the null check and the invoke call use the
        // same reference even if the static field is replaced in between.
        MethodTrampoline sMethodTrampoline = QkConstraintLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8463, this, new Object[0], RoundedViewHelper.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (RoundedViewHelper) patchResult.payload;
            }
        }
        return this.helper;
    }

    public QkConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public QkConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context, attrs);
    }

    private void initHelper(Context context, AttributeSet attrs) {
        MethodTrampoline sMethodTrampoline = QkConstraintLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 8464, this, new Object[]{context, attrs}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.helper = new RoundedViewHelper(this);
        this.helper.init(context, attrs);
        // ViewGroups skip onDraw by default, and clearing that flag is what lets onDraw, and so
        // helper.draw, run at all.
        setWillNotDraw(false);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        MethodTrampoline sMethodTrampoline = QkConstraintLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8465, this,
                    new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The shadow size is added to every side. For example, setPadding(8, 8, 8, 8) with a
        // shadow size of 4 stores 12 on each side. Padding read back already includes the shadow,
        // so passing it in again adds the shadow twice.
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
        MethodTrampoline sMethodTrampoline = QkConstraintLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 8466, this, new Object[]{canvas}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            super.onDraw(canvas);
            return;
        }
        // The helper draws before super.onDraw, so its output lies under the children drawn
        // afterwards. An exception from it is printed and swallowed, so the superclass still
        // draws.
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
        MethodTrampoline sMethodTrampoline = QkConstraintLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8467, this, new Object[]{event}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        if (this.helper != null) {
            // The helper sees every event first. Its outcome is ignored, and the return value
            // comes only from the superclass.
            this.helper.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        MethodTrampoline sMethodTrampoline = QkConstraintLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8468, this, new Object[]{new Boolean(selected)},
                    void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.setSelected(selected);
        if (this.helper != null) {
            this.helper.setPressed(selected);
        }
    }
}
