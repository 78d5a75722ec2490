/*
 * Draws its image clipped to a speech-bubble shape: a rounded rectangle with an optional small
 * arrow on one edge. setBubbleBean copies radius, direction, alignment and arrow size into fields
 * and calls invalidate. onDraw then draws the image into an offscreen layer and masks it with a
 * path built from those fields. init picks one of two Porter-Duff modes by API level, and the
 * matching branch in onDraw paints either the bubble path or its complement.
 */
package com.norvarel.framework.ui.popupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norvarel.framework.core.utils.ScreenUtil;

public class SimpleBubbleImageView extends AppCompatImageView {

    private int radius;
    private int direction;
    private int alignment;
    /**
     * Distance in pixels along the arrow edge from the near end of that edge to the arrow's base.
     * A zero value is replaced in onDraw by a per-side default, and that default stays in this
     * field.
     */
    private int arrowSize;
    /**
     * How far the arrow sticks out past the body, and also half the length of its base. The body
     * rectangle is inset by this amount on the arrow side. Field initializers run after the super
     * constructor returns, so getContext() is already available here.
     */
    private int arrowWidth = dpToPx(6);
    /**
     * Inset of the two points where the arrow's straight sides end; the quadratic curve between
     * them, with its control point at the apex, rounds off the tip.
     */
    private int arrowTipSpacing = dpToPx(2);

    /**
     * Whole view area, used as the offscreen layer bounds and, on newer APIs, as the outer
     * rectangle of the complement mask.
     */
    private RectF layerBounds;
    private RectF clipBounds;
    private Paint paint;
    private Path path;
    /**
     * Eight values, an x/y pair for each corner, all refilled with radius on every draw.
     */
    private float[] cornerRadii;
    private Xfermode xfermode;
    /**
     * Only allocated on the newer-API branch of init; onDraw only uses it under the same version
     * check.
     */
    private Path outerPath;


    public SimpleBubbleImageView(Context context) {
        this(context, null);
    }

    public SimpleBubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleBubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        layerBounds = new RectF();
        clipBounds = new RectF();
        paint = new Paint();
        path = new Path();
        cornerRadii = new float[8];
        // Up to API 27 the bubble path itself is the mask; later the area outside it is cut away
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            outerPath = new Path();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layerBounds.set(0, 0, getWidth(), getHeight());

        // The offscreen layer limits the xfermode to the pixels drawn by super.onDraw.
        // canvas.restore at the end composites the masked result onto the real canvas.
        canvas.saveLayer(layerBounds, null, Canvas.ALL_SAVE_FLAG);

        // The image is drawn first, as the destination, so the mask path drawn later acts on it as
        // the source.
        super.onDraw(canvas);

        for (int i = 0; i < cornerRadii.length; i++) {
            cornerRadii[i] = radius;
        }

        paint.reset();
        path.reset();

        // direction: 0 = no arrow, 1 = left, 2 = top, 3 = right, 4 = bottom
        // alignment: 0 = start, 1 = center, other = end
        switch (direction) {
            // Without an arrow the body fills the whole view, so only the rounded corners are
            // masked.
            case 0:
                clipBounds.set(0, 0, getWidth(), getHeight());
                break;
            case 1:
                if (arrowSize == 0) {
                    arrowSize = dpToPx(12);
                }
                // w is the arrow's centre along the edge for start alignment. It equals the
                // arrow's near base point plus half its base.
                int w = arrowSize + arrowWidth;

                clipBounds.set(arrowWidth, 0, getWidth(), getHeight());

                // Example at density 1 (arrowSize 12, arrowWidth 6, spacing 2, so w = 18): the
                // path goes (6,12) → (2,16) → curve via (0,18) → (2,20) → (6,24). That gives a
                // 12px base on the body edge with the tip at x = 0, 18px from the top.
                if (alignment == 0) {
                    path.moveTo(arrowWidth, arrowSize);
                    path.lineTo(arrowTipSpacing, w - arrowTipSpacing);
                    path.quadTo(0, w, arrowTipSpacing, w + arrowTipSpacing);
                    path.lineTo(arrowWidth, w + arrowWidth);
                } else if (alignment == 1) {
                    path.moveTo(arrowWidth, getHeight() / 2 - arrowWidth);
                    path.lineTo(arrowTipSpacing, getHeight() / 2 - arrowTipSpacing);
                    path.quadTo(0, getHeight() / 2, arrowTipSpacing, getHeight() / 2 + arrowTipSpacing);
                    path.lineTo(arrowWidth, getHeight() / 2 + arrowWidth);
                } else {
                    path.moveTo(arrowWidth, getHeight() - w - arrowWidth);
                    path.lineTo(arrowTipSpacing, getHeight() - w - arrowTipSpacing);
                    path.quadTo(0, getHeight() - w, arrowTipSpacing, getHeight() - w + arrowTipSpacing);
                    path.lineTo(arrowWidth, getHeight() - arrowSize);
                }
                path.close();
                break;
            // Same geometry as the left case, mirrored across the width, so x values are measured
            // back from getWidth().
            case 3:
                if (arrowSize == 0) {
                    arrowSize = dpToPx(12);
                }
                w = arrowSize + arrowWidth;

                clipBounds.set(0, 0, getWidth() - arrowWidth, getHeight());

                if (alignment == 0) {
                    path.moveTo(getWidth() - arrowWidth, arrowSize);
                    path.lineTo(getWidth() - arrowTipSpacing, w - arrowTipSpacing);
                    path.quadTo(getWidth(), w, getWidth() - arrowTipSpacing, w + arrowTipSpacing);
                    path.lineTo(getWidth() - arrowWidth, w + arrowWidth);
                } else if (alignment == 1) {
                    path.moveTo(getWidth() - arrowWidth, getHeight() / 2 - arrowWidth);
                    path.lineTo(getWidth() - arrowTipSpacing, getHeight() / 2 - arrowTipSpacing);
                    path.quadTo(getWidth(), getHeight() / 2, getWidth() - arrowTipSpacing, getHeight() / 2 + arrowTipSpacing);
                    path.lineTo(getWidth() - arrowWidth, getHeight() / 2 + arrowWidth);
                } else {
                    path.moveTo(getWidth() - arrowWidth, getHeight() - w - arrowWidth);
                    path.lineTo(getWidth() - arrowTipSpacing, getHeight() - w - arrowTipSpacing);
                    path.quadTo(getWidth(), getHeight() - w, getWidth() - arrowTipSpacing, getHeight() - w + arrowTipSpacing);
                    path.lineTo(getWidth() - arrowWidth, getHeight() - arrowSize);
                }
                path.close();
                break;
            // Top and bottom arrows use a larger default length of 18dp, and the left-case
            // geometry with x and y swapped.
            case 2:
                if (arrowSize == 0) {
                    arrowSize = dpToPx(18);
                }
                w = arrowSize + arrowWidth;

                clipBounds.set(0, arrowWidth, getWidth(), getHeight());

                if (alignment == 0) {
                    path.moveTo(arrowSize, arrowWidth);
                    path.lineTo(w - arrowTipSpacing, arrowTipSpacing);
                    path.quadTo(w, 0, w + arrowTipSpacing, arrowTipSpacing);
                    path.lineTo(w + arrowWidth, arrowWidth);
                } else if (alignment == 1) {
                    path.moveTo(getWidth() / 2 - arrowWidth, arrowWidth);
                    path.lineTo(getWidth() / 2 - arrowTipSpacing, arrowTipSpacing);
                    path.quadTo(getWidth() / 2, 0, getWidth() / 2 + arrowTipSpacing, arrowTipSpacing);
                    path.lineTo(getWidth() / 2 + arrowWidth, arrowWidth);
                } else {
                    path.moveTo(getWidth() - w - arrowWidth, arrowWidth);
                    path.lineTo(getWidth() - w - arrowTipSpacing, arrowTipSpacing);
                    path.quadTo(getWidth() - w, 0, getWidth() - w + arrowTipSpacing, arrowTipSpacing);
                    path.lineTo(getWidth() - arrowSize, arrowWidth);
                }
                path.close();
                break;
            case 4:
                if (arrowSize == 0) {
                    arrowSize = dpToPx(18);
                }
                w = arrowSize + arrowWidth;

                clipBounds.set(0, 0, getWidth(), getHeight() - arrowWidth);

                if (alignment == 0) {
                    path.moveTo(arrowSize, getHeight() - arrowWidth);
                    path.lineTo(w - arrowTipSpacing, getHeight() - arrowTipSpacing);
                    path.quadTo(w, getHeight(), w + arrowTipSpacing, getHeight() - arrowTipSpacing);
                    path.lineTo(w + arrowWidth, getHeight() - arrowWidth);
                } else if (alignment == 1) {
                    path.moveTo(getWidth() / 2 - arrowWidth, getHeight() - arrowWidth);
                    path.lineTo(getWidth() / 2 - arrowTipSpacing, getHeight() - arrowTipSpacing);
                    path.quadTo(getWidth() / 2, getHeight(), getWidth() / 2 + arrowTipSpacing, getHeight() - arrowTipSpacing);
                    path.lineTo(getWidth() / 2 + arrowWidth, getHeight() - arrowWidth);
                } else {
                    path.moveTo(getWidth() - w - arrowWidth, getHeight() - arrowWidth);
                    path.lineTo(getWidth() - w - arrowTipSpacing, getHeight() - arrowTipSpacing);
                    path.quadTo(getWidth() - w, getHeight(), getWidth() - w + arrowTipSpacing, getHeight() - arrowTipSpacing);
                    path.lineTo(getWidth() - arrowSize, getHeight() - arrowWidth);
                }
                path.close();
                break;
            // Any other direction adds no arrow and leaves clipBounds as the last case set it.
            // Before any case has run, that is the empty rectangle made in init.
            default:
                break;
        }

        // The body rectangle goes into the same path as the arrow, so both are filled as one shape
        // in a single draw call.
        path.addRoundRect(clipBounds, cornerRadii, Path.Direction.CCW);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        // DST_IN keeps image pixels only where the bubble path is painted.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(path, paint);
        } else {
            // DST_OUT erases image pixels where something is painted, so this branch paints the
            // view rectangle minus the bubble. Both branches leave the image visible only inside
            // the bubble.
            outerPath.reset();
            outerPath.addRect(layerBounds, Path.Direction.CCW);
            outerPath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(outerPath, paint);
        }
        paint.setXfermode(null);
        canvas.restore();
    }

    /**
     * A null bean throws NullPointerException here. The arrow size is converted from dp, but
     * radius is used as pixels. invalidate schedules onDraw to rebuild the mask.
     */
    public void setBubbleBean(BubbleBean bubbleBean) {
        this.radius = bubbleBean.getRadius();
        this.direction = bubbleBean.getDirection();
        this.alignment = bubbleBean.getAlignment();
        this.arrowSize = dpToPx(bubbleBean.getArrowSize());

        invalidate();
    }

    private int dpToPx(float dp) {
        return ScreenUtil.dpToPx(getContext(), dp);
    }
}
