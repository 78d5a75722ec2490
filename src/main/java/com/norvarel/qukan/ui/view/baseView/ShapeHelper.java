/*
 * Draws a view's background shape and tracks its pressed look, combining a shadow, a fill and a
 * border over shared rounded-corner bounds. init reads all three from one QkLinearLayout
 * TypedArray, then re-applies padding so the host view can reserve room for the shadow. On each
 * draw, updatePath rebuilds the bounds and clip path from the view size and shadow size. Shadow,
 * fill and border are then painted in that order with the same radii. Touch and selection set the
 * fill's pressed flag and invalidate, while the chained setters change colors, radii or border
 * without redrawing until refresh or an invalidate.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ui.R;

public class ShapeHelper {
    private View view;

    /**
     * Enables press feedback even without selected colors; it is set by the view_Click attribute
     * or by a click alpha between 0 and 1.
     */
    private boolean clickable = false;

    private CornerRadii radii;

    private ShadowHelper outline;

    private BorderDrawer border;

    private FillDrawer fill;

    /**
     * bounds and clipPath are allocated once and reused across frames, and updatePath resets them
     * before each draw.
     */
    private RectF bounds;
    private Path clipPath;
    public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;

    ShapeHelper(View view) {
        this.view = view;
    }

    public void init(Context context, AttributeSet attrs) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12588, this, new Object[]{context, attrs}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        // Every attribute is read from this one array before it is recycled below; the drawers
        // read their values in their constructors, so the array must not be recycled earlier.
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.QkLinearLayout);
        fill = new FillDrawer(typedArray);
        radii = new CornerRadii(typedArray);
        outline = new ShadowHelper(typedArray);
        border = new BorderDrawer(typedArray);
        clickable = typedArray.getBoolean(R.styleable.QkLinearLayout_view_Click, false);
        // Runs after fill exists, because setClickAlpha does nothing while fill is null. The
        // attribute default 0 leaves clickable as it was read above.
        setClickAlpha(typedArray.getFloat(R.styleable.QkLinearLayout_view_Click_Alpha, 0));

        typedArray.recycle();

        applyPadding();
    }

    private void applyPadding() {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(2, 12589, this, new Object[0], Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        if (view == null) {
            return;
        }

        // Passes the current padding back to the view so an override such as QkTextView.setPadding
        // can add the shadow size.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public void draw(Canvas canvas) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12590, this, new Object[]{canvas}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        if (view == null) {
            return;
        }

        // Bounds depend on the current view size, so they are recomputed every frame rather than
        // once at layout.
        updatePath(view);

        // The shadow uses the same rounded path and is drawn before the fill, so the fill covers
        // its inner part.
        if (outline.hasShadow()) {
            canvas.drawPath(clipPath, outline.getPaint());
        }

        fill.draw(canvas, bounds, clipPath);

        // The border goes last, on top; hasShadow decides whether it strokes the bounds directly
        // or a rectangle inset by half its width.
        border.draw(canvas, bounds, outline.hasShadow(), radii.getRadii());
    }

    private void updatePath(View view) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(2, 12591, this, new Object[]{view}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        if (clipPath == null) {
            clipPath = new Path();
        }
        clipPath.reset();

        if (bounds == null) {
            bounds = new RectF();
        }
        // Insets each side by the shadow size; e.g. a 100×40 view with shadow 6 gives (6, 6, 94,
        // 34).
        bounds.set(
                outline.getShadowSize(),
                outline.getShadowSize(),
                view.getWidth() - outline.getShadowSize(),
                view.getHeight() - outline.getShadowSize());

        clipPath.addRoundRect(bounds, radii.getRadii(), Path.Direction.CW);
    }



    /**
     * Returns 0 until init has created the shadow helper.
     */
    public int getOutlineWidth() {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12592, this, new Object[0], Integer.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return ((Integer) patchSettings.payload).intValue();
        }

        return outline != null ? outline.getShadowSize() : 0;
    }

    public void handleTouch(MotionEvent event) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12593, this, new Object[]{event}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        if (view == null) {
            return;
        }

        // Views that are neither clickable nor have selected colors ignore touches entirely, so
        // their fill never looks pressed.
        if (!clickable && !fill.hasSelectedColors()) {
            return;
        }

        // DOWN presses and UP or CANCEL release. Moves and other actions only log, so the pressed
        // look lasts until UP or CANCEL even if the finger leaves the view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelectedState(true);
                Log.d("onTouchEvent", "onTouchEvent: ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setSelectedState(false);
                Log.d("onTouchEvent", "onTouchEvent: ACTION_UP");

                break;
            default:
                Log.d("onTouchEvent", "onTouchEvent: default" + event.getAction());
                break;
        }

    }

    public void setSelectedState(boolean selected) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12594, this, new Object[]{Boolean.valueOf(selected)}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        if (fill == null) {
            return;
        }
        // A selected view stays pressed after a touch release. The look is cleared only when the
        // view is not selected and the fill was pressed, which avoids needless invalidation.
        if (view.isSelected() || selected) {
            fill.setPressed(true);
            view.invalidate();
        } else if (fill.isPressed()) {
            fill.setPressed(false);
            view.invalidate();
        }
    }

    /**
     * Like the other setters here, this changes state only, so refresh is needed to see it; it
     * returns this for chaining.
     */
    public ShapeHelper setColors(int... colors) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(129, 12596, this, new Object[] { colors }, ShapeHelper.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return (ShapeHelper) patchSettings.payload;
        }

        if (fill != null) {
            fill.setColors(colors);
        }
        return this;
    }

    public ShapeHelper setOrientation(int orientation) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12599, this, new Object[]{Integer.valueOf(orientation)}, ShapeHelper.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return (ShapeHelper) patchSettings.payload;
        }

        if (fill != null) {
            fill.setOrientation(orientation);
        }
        return this;
    }

    public ShapeHelper setClickAlpha(float alpha) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12601, this, new Object[]{Float.valueOf(alpha)}, ShapeHelper.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return (ShapeHelper) patchSettings.payload;
        }

        // Only fractions strictly between 0 and 1 take effect, and they also make the view
        // clickable; e.g. 0.5 dims the pressed fill to alpha 127.
        if (fill != null && alpha > 0 && alpha < 1) {
            clickable = true;
            fill.setAlpha(alpha);
        }
        return this;
    }

    public ShapeHelper setRadius(int r) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12602, this, new Object[]{Integer.valueOf(r)}, ShapeHelper.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return (ShapeHelper) patchSettings.payload;
        }

        // A negative radius is clamped to 0. The dp value then goes through ScreenUtil.dpToPx and
        // is applied to all four corners.
        if (r < 0) {
            r = 0;
        }
        if (radii != null) {
            radii.setUniformRadius(ScreenUtil.dpToPx(view.getContext(), r));
        }
        return this;
    }

    public ShapeHelper setRadii(float lt, float rt, float rb, float lb) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12603, this, new Object[] { Float.valueOf(lt), Float.valueOf(rt), Float.valueOf(rb), Float.valueOf(lb) }, ShapeHelper.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return (ShapeHelper) patchSettings.payload;
        }

        // Each corner is clamped to 0 and converted the same way; the arguments run clockwise from
        // top-left.
        if (lt < 0) {
            lt = 0;
        }
        if (rt < 0) {
            rt = 0;
        }
        if (rb < 0) {
            rb = 0;
        }
        if (lb < 0) {
            lb = 0;
        }
        if (radii != null) {
            radii.setRadii(
                    ScreenUtil.dpToPx(view.getContext(), lt),
                    ScreenUtil.dpToPx(view.getContext(), rt),
                    ScreenUtil.dpToPx(view.getContext(), rb),
                    ScreenUtil.dpToPx(view.getContext(), lb));
        }
        return this;
    }

    public ShapeHelper setBorderColor(int color) {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12610, this, new Object[]{Integer.valueOf(color)}, ShapeHelper.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return (ShapeHelper) patchSettings.payload;
        }

        if (border != null) {
            border.setColor(color);
        }
        return this;
    }

    public void refresh() {
        com.norvarel.qukan.patch.MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = trampoline.invoke(1, 12613, this, new Object[0], Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async))
                return;
        }

        if (view != null) {
            // With a shadow the view is switched to a software layer instead of being invalidated;
            // without one, a plain invalidate redraws the new state.
            if (outline != null && outline.hasShadow()) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                view.invalidate();
            }
        }
    }

}
