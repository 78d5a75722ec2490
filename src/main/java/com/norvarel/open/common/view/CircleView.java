/*
 * Draws the image from its NetworkImageView parent clipped to a circle or a rounded rectangle,
 * with an optional tint over the shape and stroked borders on top. The constructor reads shape,
 * radii, border and mask attributes. onSizeChanged derives the stroke rectangle and clip area from
 * the view size. onDraw paints the parent image into an offscreen layer, erases everything outside
 * the shape, tints it, then draws borders outside the layer. Paint, path and rectangles are shared
 * state reused on every draw, and the public setters convert dp to pixels, refresh the derived
 * radii and invalidate.
 */
package com.norvarel.open.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norvarel.open.common.R;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public class CircleView extends NetworkImageView {

    /**
     * When this is set, every method below first passes its call here. If the result is handled
     * and not proceed, the method's own body is skipped (returning patch.payload where one is
     * expected).
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Kept so the setters can convert their dp arguments to pixels after construction.
     */
    private Context context;

    // 是否绘制成圆形
    private boolean isCircle = true;

    // 圆角半径
    private int cornerRadius;

    // 四个方向的圆角半径
    private int cornerTopLeftRadius;
    private int cornerTopRightRadius;
    private int cornerBottomLeftRadius;
    private int cornerBottomRightRadius;

    // 蒙层颜色
    private int maskColor;

    // 外边框宽度和颜色
    private int borderWidth;
    /**
     * Defaults to white when the attribute is absent, and is only used when borderWidth is above
     * zero.
     */
    private int borderColor = Color.WHITE;

    /**
     * Second stroke just inside the outer border, drawn only in circle mode; resetInnerBorder
     * forces it to zero for rounded rectangles, so for them it also drops out of the image scale
     * in onDraw.
     */
    private int innerBorderWidth;
    private int innerBorderColor = Color.WHITE;

    /**
     * Copied from onSizeChanged and zero until the first layout; all derived geometry reads these
     * two values.
     */
    private int width;
    private int height;
    /**
     * Half the shorter side, set only by updateClipRect in circle mode; a 200x100 view gives 50.
     */
    private float radius;

    /**
     * Eight values, an x and a y radius per corner, filled by updateRadii and used for the border
     * stroke; left all zero in circle mode.
     */
    private float[] radii; // 外层边框圆角半径
    /**
     * Same layout with each corner half a border width smaller, used for the clip shape so the
     * image corner follows the inner edge of the stroke.
     */
    private float[] innerRadii; // 内层边框圆角半径

    /**
     * Rectangle the rounded border stroke is centered on, inset by half the border width so the
     * whole stroke stays inside the view.
     */
    private RectF borderRect;
    /**
     * Bounds of the offscreen layer and of the erase rectangle in onDraw: the centered square
     * around the circle, or the view bounds (borderRect when isCoverSrc) for rounded rectangles.
     */
    private RectF clipRect;

    /**
     * Shared by the clip fill, the mask tint and the border strokes; onDraw resets it each frame
     * and applyStrokePaint switches it to stroke style.
     */
    private Paint paint;
    /**
     * Holds the clip shape during onDraw, then is reset and rebuilt by each border draw, so
     * borders must be drawn only after the shape is no longer needed.
     */
    private Path path;

    /**
     * Allocated only above O_MR1, the only API levels whose onDraw branch uses it.
     */
    private Path differencePath; // 绘制圆角填充区域路径

    /**
     * Chosen once by API level: DST_IN keeps layer pixels under the drawn shape, DST_OUT clears
     * pixels under the drawn region, and onDraw draws the shape or its complement to match.
     */
    private Xfermode xfermode;

    // true 时图片铺满整个区域，false 时按边框宽度缩小图片
    private boolean isCoverSrc;

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // 前置,请勿修改这个构造方法中初始化代码的顺序
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UICircleImageView, 0, 0);
        // Visits only the attributes actually present, so absent ones keep their field
        // initializers; each getter's default is the current field value for the same reason.
        for (int i = 0; i < array.getIndexCount(); ++i) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.UICircleImageView_is_cover_src) {
                isCoverSrc = array.getBoolean(attr, isCoverSrc);
            } else if (attr == R.styleable.UICircleImageView_is_circle) {
                isCircle = array.getBoolean(attr, isCircle);
            } else if (attr == R.styleable.UICircleImageView_border_width) {
                borderWidth = array.getDimensionPixelSize(attr, borderWidth);
            } else if (attr == R.styleable.UICircleImageView_border_color) {
                borderColor = array.getColor(attr, borderColor);
            } else if (attr == R.styleable.UICircleImageView_inner_border_width) {
                innerBorderWidth = array.getDimensionPixelSize(attr, innerBorderWidth);
            } else if (attr == R.styleable.UICircleImageView_inner_border_color) {
                innerBorderColor = array.getColor(attr, innerBorderColor);
            } else if (attr == R.styleable.UICircleImageView_corner_radius_uicicle) {
                cornerRadius = array.getDimensionPixelSize(attr, cornerRadius);
            } else if (attr == R.styleable.UICircleImageView_corner_top_left_radius) {
                cornerTopLeftRadius = array.getDimensionPixelSize(attr, cornerTopLeftRadius);
            } else if (attr == R.styleable.UICircleImageView_corner_top_right_radius) {
                cornerTopRightRadius = array.getDimensionPixelSize(attr, cornerTopRightRadius);
            } else if (attr == R.styleable.UICircleImageView_corner_bottom_left_radius) {
                cornerBottomLeftRadius = array.getDimensionPixelSize(attr, cornerBottomLeftRadius);
            } else if (attr == R.styleable.UICircleImageView_corner_bottom_right_radius) {
                cornerBottomRightRadius = array.getDimensionPixelSize(attr, cornerBottomRightRadius);
            } else if (attr == R.styleable.UICircleImageView_mask_color) {
                maskColor = array.getColor(attr, maskColor);
            }
        }
        // The TypedArray returns to the framework here and must not be read afterwards.
        array.recycle();

        // Allocated after the attributes are read but before updateRadii, which writes into radii
        // and innerRadii.
        radii = new float[8];
        innerRadii = new float[8];
        borderRect = new RectF();
        clipRect = new RectF();
        paint = new Paint();
        path = new Path();

        // Android 8.1 and lower keep the shape with DST_IN; newer releases erase its complement
        // with DST_OUT, which needs differencePath.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            differencePath = new Path();
        }

        // Must follow the attribute loop, since the radii depend on isCircle, cornerRadius and
        // borderWidth; in circle mode both arrays stay zero.
        updateRadii();
        // Drops any inner border width read from XML when the shape is a rounded rectangle.
        resetInnerBorder();
        noDefaultLoadImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The static is read into a local so it cannot turn null between the check and the call;
        // every method below opens with the same check.
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 5775, this, new Object[]{w, h, oldw, oldh}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored before the two updates, which both read width and height.
        width = w;
        height = h;
        // updateBorderRect has to run first because updateClipRect copies borderRect when
        // isCoverSrc is set on a rounded rectangle.
        updateBorderRect();
        updateClipRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 5776, this, new Object[]{canvas}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The layer bounded by clipRect isolates the image so the xfermode draw below clears only
        // its pixels, not whatever lies under the view; restore composites it back.
        canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG);
        // Shrinks the image about the center to sit inside the borders; width 100, borderWidth 4
        // and innerBorderWidth 2 give (100 - 8 - 4) / 100 = 0.88.
        if (!isCoverSrc) {
            float scaleX = (width - borderWidth * 2 - innerBorderWidth * 2) * 1.0f / width;
            float scaleY = (height - borderWidth * 2 - innerBorderWidth * 2) * 1.0f / height;
            canvas.scale(scaleX, scaleY, width / 2.0f, height / 2.0f);
        }
        // The parent image is drawn into the layer first, so the xfermode draw that follows acts
        // on it.
        super.onDraw(canvas);
        // Both are reset because the previous frame's border pass left the paint in stroke style
        // with a color and the path holding a border outline.
        paint.reset();
        path.reset();
        if (isCircle) {
            path.addCircle(width / 2.0f, height / 2.0f, radius, Path.Direction.CCW);
        } else {
            // Rounded rectangles clip with innerRadii over clipRect.
            path.addRoundRect(clipRect, innerRadii, Path.Direction.CCW);
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            // DST_IN keeps layer pixels only where the filled shape is drawn.
            canvas.drawPath(path, paint);
        } else {
            // 高版本用 DST_OUT 擦除形状以外的区域
            differencePath.reset();
            // Builds clipRect minus the shape so DST_OUT clears everything outside it; for a
            // circle this erases the four corners of the square.
            differencePath.addRect(clipRect, Path.Direction.CCW);
            differencePath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(differencePath, paint);
        }
        // Cleared so the mask color is painted normally over the kept shape inside the layer; a
        // maskColor of 0 skips the tint.
        paint.setXfermode(null);
        if (maskColor != 0) {
            paint.setColor(maskColor);
            canvas.drawPath(path, paint);
        }
        // The layer is composited before the borders, so the erase pass cannot remove them.
        canvas.restore();
        drawBorder(canvas);
    }

    private void drawBorder(Canvas canvas) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 5777, this, new Object[]{canvas}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Circle borders are stroked inward from the clip edge: radius 50 and borderWidth 4 center
        // the outer stroke at 48, spanning 46 to 50, and innerBorderWidth 2 centers the inner one
        // at 45, spanning 44 to 46.
        if (isCircle) {
            if (borderWidth > 0) {
                drawCircleBorder(canvas, borderWidth, borderColor, radius - borderWidth / 2.0f);
            }
            if (innerBorderWidth > 0) {
                drawCircleBorder(canvas, innerBorderWidth, innerBorderColor, radius - borderWidth - innerBorderWidth / 2.0f);
            }
        } else {
            // Rounded rectangles get only the outer stroke, along borderRect with the full radii.
            if (borderWidth > 0) {
                drawRoundRectBorder(canvas, borderWidth, borderColor, borderRect, radii);
            }
        }
    }

    private void drawCircleBorder(Canvas canvas, int borderWidth, int borderColor, float radius) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 5778, this, new Object[]{canvas, borderWidth, borderColor, radius}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Resets the shared path, so it must run before the circle is added.
        applyStrokePaint(borderWidth, borderColor);
        path.addCircle(width / 2.0f, height / 2.0f, radius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    private void drawRoundRectBorder(Canvas canvas, int borderWidth, int borderColor, RectF bounds, float[] radii) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 5779, this, new Object[]{canvas, borderWidth, borderColor, bounds, radii}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        applyStrokePaint(borderWidth, borderColor);
        path.addRoundRect(bounds, radii, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    private void applyStrokePaint(int borderWidth, int borderColor) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 5780, this, new Object[]{borderWidth, borderColor}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Clears what the previous draw left in path so each border strokes only its own outline;
        // anti-aliasing set in onDraw stays on.
        path.reset();
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void updateBorderRect() {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 5781, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Only rounded rectangles use it; a 100x100 view with borderWidth 4 gives (2, 2, 98, 98),
        // so the stroke covers 0 to 4 along each edge.
        if (!isCircle) {
            borderRect.set(borderWidth / 2.0f, borderWidth / 2.0f, width - borderWidth / 2.0f, height - borderWidth / 2.0f);
        }
    }

    private void updateClipRect() {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 5782, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (isCircle) {
            // A 200x100 view gives radius 50 and clipRect (50, 0, 150, 100).
            radius = Math.min(width, height) / 2.0f;
            clipRect.set(width / 2.0f - radius, height / 2.0f - radius, width / 2.0f + radius, height / 2.0f + radius);
        } else {
            // The full bounds are replaced by borderRect when isCoverSrc, so the clip and layer
            // then stop at the center line of the border stroke.
            clipRect.set(0, 0, width, height);
            if (isCoverSrc) {
                clipRect.set(borderRect);
            }
        }
    }

    private void updateRadii() {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 5783, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Circle mode leaves the arrays untouched, since onDraw and drawBorder never read them
        // then.
        if (isCircle) {
            return;
        }
        // A uniform cornerRadius above zero overrides all four per-corner values; cornerRadius 10
        // with borderWidth 4 gives 10 for the stroke and 8 for the clip.
        if (cornerRadius > 0) {
            for (int i = 0; i < radii.length; ++i) {
                radii[i] = cornerRadius;
                innerRadii[i] = cornerRadius - borderWidth / 2.0f;
            }
        } else {
            // top-left，top-right，bottom-right，bottom-left
            // 每个角2个值分别代表x和y方向的圆角半径
            radii[0] = radii[1] = cornerTopLeftRadius;
            radii[2] = radii[3] = cornerTopRightRadius;
            radii[4] = radii[5] = cornerBottomRightRadius;
            radii[6] = radii[7] = cornerBottomLeftRadius;
            innerRadii[0] = innerRadii[1] = cornerTopLeftRadius - borderWidth / 2.0f;
            innerRadii[2] = innerRadii[3] = cornerTopRightRadius - borderWidth / 2.0f;
            innerRadii[4] = innerRadii[5] = cornerBottomRightRadius - borderWidth / 2.0f;
            innerRadii[6] = innerRadii[7] = cornerBottomLeftRadius - borderWidth / 2.0f;
        }
    }

    private void updateShape(boolean disableRadius) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 5784, this, new Object[]{disableRadius}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Per-corner setters pass true: zeroing cornerRadius lets updateRadii fall through to the
        // individual corners instead of the uniform value.
        if (disableRadius) {
            cornerRadius = 0;
        }
        updateRadii();
        updateBorderRect();
        // Requests a redraw so onDraw picks up the new radii.
        invalidate();
    }

    private void resetInnerBorder() {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 5785, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Inner borders apply only to circles; rounded rectangles have theirs zeroed here,
        // including right after setInnerBorderWidth.
        if (!isCircle) {
            innerBorderWidth = 0;
        }
    }

    public void setOuterBorderColor(@ColorInt int borderColor) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 5789, this, new Object[]{borderColor}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Only the color changes, so no geometry is recomputed before the redraw.
        this.borderColor = borderColor;
        invalidate();
    }

    public void setInnerBorderWidth(int innerBorderWidth) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 5790, this, new Object[]{innerBorderWidth}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The argument is in dp and converted here; resetInnerBorder then zeroes it again for a
        // rounded rectangle, so this setter only has effect in circle mode.
        this.innerBorderWidth = ScreenUtils.dipToPxWithContext(context,innerBorderWidth);
        resetInnerBorder();
        invalidate();
    }

    public void setInnerBorderColor(@ColorInt int innerBorderColor) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 5791, this, new Object[]{innerBorderColor}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.innerBorderColor = innerBorderColor;
        invalidate();
    }

    /**
     * 以 dp 为单位，内部经 ScreenUtils.dipToPxWithContext 转为像素。
     * @param cornerRadius
     */

    public void setCornerRadius(int cornerRadius) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 5792, this, new Object[]{cornerRadius}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Passing false keeps the new uniform radius, which then overrides every per-corner value
        // in updateRadii; a value that converts to zero falls back to the per-corner values.
        this.cornerRadius = ScreenUtils.dipToPxWithContext(context,cornerRadius);
        updateShape(false);
    }
  
    public void setCornerTopLeftRadius(int cornerTopLeftRadius) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 5793, this, new Object[]{cornerTopLeftRadius}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Also in dp; updateShape(true) clears cornerRadius so this corner and the others apply
        // individually.
        this.cornerTopLeftRadius = ScreenUtils.dipToPxWithContext(context,cornerTopLeftRadius);
        updateShape(true);
    }

    public void setCornerTopRightRadius(int cornerTopRightRadius) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 5794, this, new Object[]{cornerTopRightRadius}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Same dp conversion and uniform-radius reset as the top-left setter.
        this.cornerTopRightRadius = ScreenUtils.dipToPxWithContext(context,cornerTopRightRadius);
        updateShape(true);
    }

    public void setCornerBottomLeftRadius(int cornerBottomLeftRadius) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 5795, this, new Object[]{cornerBottomLeftRadius}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Same dp conversion and uniform-radius reset as the top-left setter.
        this.cornerBottomLeftRadius = ScreenUtils.dipToPxWithContext(context,cornerBottomLeftRadius);
        updateShape(true);
    }

    public void setCornerBottomRightRadius(int cornerBottomRightRadius) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 5796, this, new Object[]{cornerBottomRightRadius}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Same dp conversion and uniform-radius reset as the top-left setter.
        this.cornerBottomRightRadius = ScreenUtils.dipToPxWithContext(context,cornerBottomRightRadius);
        updateShape(true);
    }

    public void setMaskColor(@ColorInt int maskColor) {
        MethodTrampoline sMethodTrampoline = CircleView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 5797, this, new Object[]{maskColor}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Any nonzero color, translucent ones included, is painted over the shape on the next
        // draw; 0 turns the tint off.
        this.maskColor = maskColor;
        invalidate();
    }

}
