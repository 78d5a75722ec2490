/*
 * Adds RoundedViewHelper support to a RelativeLayout: the helper is made from XML attributes in
 * every constructor, then drawn under the content, added to the padding as a shadow margin, fed
 * every touch event and told the selection state. The static trampoline hook sits at the head of
 * each method. When its result has skipCheck set and async clear, the method returns that result
 * or simply returns, and the original logic does not run. Methods tolerate a null helper, which
 * happens before initHelper assigns it or when the hook skipped it.
 */
package com.norvarel.qkui.view;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;

public class QkRelativeLayout extends RelativeLayout {
    // Hot-patch hook; when set, it may take over any of the methods below.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Holds the single helper for this view. It is null until initHelper's normal body runs.
     */
    RoundedViewHelper helper;

    public RoundedViewHelper getHelper() {
        MethodTrampoline sMethodTrampoline = QkRelativeLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8481, this, new Object[0], RoundedViewHelper.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (RoundedViewHelper) patchResult.payload;
            }
        }
        return this.helper;
    }

    public QkRelativeLayout(Context context) {
        super(context);
        // The one-argument constructor has no attributes, so the helper is initialised with null.
        initHelper(context, null);
    }

    public QkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public QkRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context, attrs);
    }

    private void initHelper(Context context, AttributeSet attr) {
        MethodTrampoline sMethodTrampoline = QkRelativeLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // A short-circuit result here leaves helper null, and every later method then takes
            // its no-helper branch.
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 8482, this, new Object[]{context, attr}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.helper = new RoundedViewHelper(this);
        this.helper.init(context, attr);
        // Clears the ViewGroup's not-drawing flag so onDraw is invoked and the helper can paint.
        setWillNotDraw(false);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        MethodTrampoline sMethodTrampoline = QkRelativeLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8483, this,
                    new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Every side is grown by the shadow size, for example (10, 0, 10, 0) with shadow 5 becomes
        // (15, 5, 15, 5). Reapplying padding read from the view adds the shadow again.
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
        MethodTrampoline sMethodTrampoline = QkRelativeLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 8484, this, new Object[]{canvas}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // A hidden view bypasses the helper and draws only through the superclass.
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
        MethodTrampoline sMethodTrampoline = QkRelativeLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8485, this, new Object[]{event}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // The helper observes the event but cannot consume it, since the result always comes from
        // super.onTouchEvent.
        if (this.helper != null) {
            this.helper.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        MethodTrampoline sMethodTrampoline = QkRelativeLayout.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8486, this, new Object[]{new Boolean(selected)},
                    void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.setSelected(selected);
        // Passes the new selection to the helper as its pressed state after the superclass has
        // applied it.
        if (this.helper != null) {
            this.helper.setPressed(selected);
        }
    }
}
