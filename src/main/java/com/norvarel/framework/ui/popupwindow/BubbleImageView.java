/*
 * Draws a network-loaded image clipped to a speech-bubble shape: a rounded rectangle, plus an
 * optional triangular arrow with a rounded tip on one side. setBubbleBean copies radius,
 * direction, alignment and arrow size from a BubbleBean and requests a redraw. onDraw paints the
 * parent's image into an offscreen layer, builds the bubble path from those fields and the current
 * view size, and then masks the layer with it. initPaints, run once from the constructor chain,
 * allocates the reused rects, paths and paint and picks a masking mode by API level that onDraw
 * must match. Each non-constructor method first consults the static sMethodTrampoline hook.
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
import android.util.AttributeSet;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public class BubbleImageView extends NetworkImageView {
    /**
     * Shared by all instances; when its result has skipCheck set and async clear, the method
     * returns at once (dpToPx returns the payload instead).
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Whole-view rectangle, refreshed on every draw and used for the offscreen layer and for the
     * outer clip region.
     */
    private RectF boundsRect;
    /**
     * Body of the bubble, i.e. the view minus the strip taken by the arrow; it starts empty and is
     * set only inside the direction switch.
     */
    private RectF bubbleRect;
    private Paint paint;
    /**
     * Allocated only on API 28 and above, where onDraw uses it; on older versions it stays null.
     */
    private Path clipPath;
    /**
     * Holds the arrow triangle and the rounded body together as one path, rebuilt on every draw.
     */
    private Path bubblePath;
    private Xfermode xfermode;
    /**
     * Eight values, an x and a y radius for each of the four corners, as Path.addRoundRect
     * expects.
     */
    private float[] radii;
    //    气泡圆角弧度
    private int radius;
    //    箭头方向,0为无箭头,1左,2上,3右,4下
    private int arrowDirection;
    //    箭头底部的偏移距离
    private int arrowBaseOffset = dpToPx(6);
    //    箭头位置,0为靠上或靠左,1为居中,其他为靠下或靠右
    private int arrowPosition;
    //    箭头距边缘的距离
    private int arrowSize;
    //    箭头顶部的圆角
    private int arrowTipRadius = dpToPx(2);

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors funnel here. Field initializers such as arrowBaseOffset run after
     * super returns, so dpToPx already has a context when they call it.
     */
    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onDraw dereferences these objects, so they must exist before the first draw.
        initPaints();
    }

    private void initPaints() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 2580, this, new Object[0], Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        this.boundsRect = new RectF();
        this.bubbleRect = new RectF();
        this.paint = new Paint();
        this.bubblePath = new Path();
        this.radii = new float[8];
        // The layer can be masked two ways: up to API 27, DST_IN keeps layer pixels only where the
        // bubble is painted; later versions paint the area outside the bubble with DST_OUT, which
        // erases it and needs clipPath for that outside area. onDraw repeats the same version
        // test, and the two must stay alike.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            this.clipPath = new Path();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(4, 2581, this, new Object[]{canvas}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // Recomputed each frame so a size change is picked up without extra hooks.
        this.boundsRect.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
        // The offscreen layer keeps the transfer mode acting on this view's pixels only, not on
        // what lies beneath it; restore at the end composites the masked layer back.
        canvas.saveLayer(this.boundsRect, null, Canvas.ALL_SAVE_FLAG);
        // The image has to be in the layer before the mask is drawn, since the mask only alters
        // pixels already there.
        super.onDraw(canvas);

        int i;
        // Every corner gets the same radius; while radius is 0, as before setBubbleBean, the
        // corners are square.
        for (i = 0; i < this.radii.length; ++i) {
            this.radii[i] = (float) this.radius;
        }

        // The paint and path are reused across frames, so leftovers from the previous draw are
        // cleared first.
        this.paint.reset();
        this.bubblePath.reset();
        int nleft;
        switch (this.arrowDirection) {
            // No arrow: the body fills the whole view.
            case 0:
                this.bubbleRect.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
                break;
            case 1:
                if (this.arrowSize == 0) {
                    // The default is written back into the field, so later draws, even in another
                    // direction, reuse it until setBubbleBean replaces it.
                    this.arrowSize = this.dpToPx(12);
                }

                // nleft is the distance from the top edge to the arrow tip for position 0. Taking
                // 1 px per dp, offset 6 plus size 12 gives 18.
                nleft = this.arrowBaseOffset + this.arrowSize;
                // The body starts arrowBaseOffset in from the left, leaving that strip for the
                // arrow, which reaches out to x 0.
                this.bubbleRect.set((float) this.arrowBaseOffset, 0.0F, (float) this.getWidth(), (float) this.getHeight());
                if (this.arrowPosition == 0) {
                    // With those numbers: a base corner at (6,12), a line to (2,16), a curve with
                    // control point (0,18) to (2,20), and the other base corner at (6,24). The tip
                    // sits at y 18, and the base is twice arrowBaseOffset wide.
                    this.bubblePath.moveTo((float) this.arrowBaseOffset, (float) this.arrowSize);
                    this.bubblePath.lineTo((float) this.arrowTipRadius, (float) (nleft - this.arrowTipRadius));
                    this.bubblePath.quadTo(0.0F, (float) nleft, (float) this.arrowTipRadius, (float) (nleft + this.arrowTipRadius));
                    this.bubblePath.lineTo((float) this.arrowBaseOffset, (float) (nleft + this.arrowBaseOffset));
                } else if (this.arrowPosition == 1) {
                    // Centred: the tip is at getHeight()/2 (integer division), with the base
                    // corners arrowBaseOffset above and below it.
                    this.bubblePath.moveTo((float) this.arrowBaseOffset, (float) (this.getHeight() / 2 - this.arrowBaseOffset));
                    this.bubblePath.lineTo((float) this.arrowTipRadius, (float) (this.getHeight() / 2 - this.arrowTipRadius));
                    this.bubblePath.quadTo(0.0F, (float) (this.getHeight() / 2), (float) this.arrowTipRadius, (float) (this.getHeight() / 2 + this.arrowTipRadius));
                    this.bubblePath.lineTo((float) this.arrowBaseOffset, (float) (this.getHeight() / 2 + this.arrowBaseOffset));
                } else {
                    // Mirror of position 0 from the bottom edge: with height 100 the base runs
                    // from y 76 to 88 and the tip is at y 82. Any position other than 0 or 1 lands
                    // here.
                    this.bubblePath.moveTo((float) this.arrowBaseOffset, (float) (this.getHeight() - nleft - this.arrowBaseOffset));
                    this.bubblePath.lineTo((float) this.arrowTipRadius, (float) (this.getHeight() - nleft - this.arrowTipRadius));
                    this.bubblePath.quadTo(0.0F, (float) (this.getHeight() - nleft), (float) this.arrowTipRadius, (float) (this.getHeight() - nleft + this.arrowTipRadius));
                    this.bubblePath.lineTo((float) this.arrowBaseOffset, (float) (this.getHeight() - this.arrowSize));
                }

                // Closes the triangle; the body is added later as a separate contour in the same
                // path.
                this.bubblePath.close();
                break;
            case 2:
                if (this.arrowSize == 0) {
                    // Up and down arrows default to 18 dp along the edge, against 12 dp for left
                    // and right.
                    this.arrowSize = this.dpToPx(18);
                }

                nleft = this.arrowBaseOffset + this.arrowSize;
                // The body starts arrowBaseOffset below the top. Taking 1 px per dp, nleft is 24,
                // so the base runs from x 18 to 30 with the tip at (24,0).
                this.bubbleRect.set(0.0F, (float) this.arrowBaseOffset, (float) this.getWidth(), (float) this.getHeight());
                if (this.arrowPosition == 0) {
                    this.bubblePath.moveTo((float) this.arrowSize, (float) this.arrowBaseOffset);
                    this.bubblePath.lineTo((float) (nleft - this.arrowTipRadius), (float) this.arrowTipRadius);
                    this.bubblePath.quadTo((float) nleft, 0.0F, (float) (nleft + this.arrowTipRadius), (float) this.arrowTipRadius);
                    this.bubblePath.lineTo((float) (nleft + this.arrowBaseOffset), (float) this.arrowBaseOffset);
                } else if (this.arrowPosition == 1) {
                    this.bubblePath.moveTo((float) (this.getWidth() / 2 - this.arrowBaseOffset), (float) this.arrowBaseOffset);
                    this.bubblePath.lineTo((float) (this.getWidth() / 2 - this.arrowTipRadius), (float) this.arrowTipRadius);
                    this.bubblePath.quadTo((float) (this.getWidth() / 2), 0.0F, (float) (this.getWidth() / 2 + this.arrowTipRadius), (float) this.arrowTipRadius);
                    this.bubblePath.lineTo((float) (this.getWidth() / 2 + this.arrowBaseOffset), (float) this.arrowBaseOffset);
                } else {
                    // Measured from the right edge: with width 200 the tip is at x 176 and the
                    // base runs from x 170 to 182.
                    this.bubblePath.moveTo((float) (this.getWidth() - nleft - this.arrowBaseOffset), (float) this.arrowBaseOffset);
                    this.bubblePath.lineTo((float) (this.getWidth() - nleft - this.arrowTipRadius), (float) this.arrowTipRadius);
                    this.bubblePath.quadTo((float) (this.getWidth() - nleft), 0.0F, (float) (this.getWidth() - nleft + this.arrowTipRadius), (float) this.arrowTipRadius);
                    this.bubblePath.lineTo((float) (this.getWidth() - this.arrowSize), (float) this.arrowBaseOffset);
                }

                this.bubblePath.close();
                break;
            case 3:
                if (this.arrowSize == 0) {
                    this.arrowSize = this.dpToPx(12);
                }

                nleft = this.arrowBaseOffset + this.arrowSize;
                // The body stops arrowBaseOffset short of the right edge, and the tip touches x =
                // getWidth().
                this.bubbleRect.set(0.0F, 0.0F, (float) (this.getWidth() - this.arrowBaseOffset), (float) this.getHeight());
                if (this.arrowPosition == 0) {
                    this.bubblePath.moveTo((float) (this.getWidth() - this.arrowBaseOffset), (float) this.arrowSize);
                    this.bubblePath.lineTo((float) (this.getWidth() - this.arrowTipRadius), (float) (nleft - this.arrowTipRadius));
                    this.bubblePath.quadTo((float) this.getWidth(), (float) nleft, (float) (this.getWidth() - this.arrowTipRadius), (float) (nleft + this.arrowTipRadius));
                    this.bubblePath.lineTo((float) (this.getWidth() - this.arrowBaseOffset), (float) (nleft + this.arrowBaseOffset));
                } else if (this.arrowPosition == 1) {
                    this.bubblePath.moveTo((float) (this.getWidth() - this.arrowBaseOffset), (float) (this.getHeight() / 2 - this.arrowBaseOffset));
                    this.bubblePath.lineTo((float) (this.getWidth() - this.arrowTipRadius), (float) (this.getHeight() / 2 - this.arrowTipRadius));
                    this.bubblePath.quadTo((float) this.getWidth(), (float) (this.getHeight() / 2), (float) (this.getWidth() - this.arrowTipRadius), (float) (this.getHeight() / 2 + this.arrowTipRadius));
                    this.bubblePath.lineTo((float) (this.getWidth() - this.arrowBaseOffset), (float) (this.getHeight() / 2 + this.arrowBaseOffset));
                } else {
                    this.bubblePath.moveTo((float) (this.getWidth() - this.arrowBaseOffset), (float) (this.getHeight() - nleft - this.arrowBaseOffset));
                    this.bubblePath.lineTo((float) (this.getWidth() - this.arrowTipRadius), (float) (this.getHeight() - nleft - this.arrowTipRadius));
                    this.bubblePath.quadTo((float) this.getWidth(), (float) (this.getHeight() - nleft), (float) (this.getWidth() - this.arrowTipRadius), (float) (this.getHeight() - nleft + this.arrowTipRadius));
                    this.bubblePath.lineTo((float) (this.getWidth() - this.arrowBaseOffset), (float) (this.getHeight() - this.arrowSize));
                }

                this.bubblePath.close();
                break;
            case 4:
                if (this.arrowSize == 0) {
                    this.arrowSize = this.dpToPx(18);
                }

                nleft = this.arrowBaseOffset + this.arrowSize;
                // The body stops arrowBaseOffset above the bottom, and the tip touches y =
                // getHeight().
                this.bubbleRect.set(0.0F, 0.0F, (float) this.getWidth(), (float) (this.getHeight() - this.arrowBaseOffset));
                if (this.arrowPosition == 0) {
                    this.bubblePath.moveTo((float) this.arrowSize, (float) (this.getHeight() - this.arrowBaseOffset));
                    this.bubblePath.lineTo((float) (nleft - this.arrowTipRadius), (float) (this.getHeight() - this.arrowTipRadius));
                    this.bubblePath.quadTo((float) nleft, (float) this.getHeight(), (float) (nleft + this.arrowTipRadius), (float) (this.getHeight() - this.arrowTipRadius));
                    this.bubblePath.lineTo((float) (nleft + this.arrowBaseOffset), (float) (this.getHeight() - this.arrowBaseOffset));
                } else if (this.arrowPosition == 1) {
                    this.bubblePath.moveTo((float) (this.getWidth() / 2 - this.arrowBaseOffset), (float) (this.getHeight() - this.arrowBaseOffset));
                    this.bubblePath.lineTo((float) (this.getWidth() / 2 - this.arrowTipRadius), (float) (this.getHeight() - this.arrowTipRadius));
                    this.bubblePath.quadTo((float) (this.getWidth() / 2), (float) this.getHeight(), (float) (this.getWidth() / 2 + this.arrowTipRadius), (float) (this.getHeight() - this.arrowTipRadius));
                    this.bubblePath.lineTo((float) (this.getWidth() / 2 + this.arrowBaseOffset), (float) (this.getHeight() - this.arrowBaseOffset));
                } else {
                    // The same right-edge offsets as the upward arrow, moved to the bottom edge.
                    this.bubblePath.moveTo((float) (this.getWidth() - nleft - this.arrowBaseOffset), (float) (this.getHeight() - this.arrowBaseOffset));
                    this.bubblePath.lineTo((float) (this.getWidth() - nleft - this.arrowTipRadius), (float) (this.getHeight() - this.arrowTipRadius));
                    this.bubblePath.quadTo((float) (this.getWidth() - nleft), (float) this.getHeight(), (float) (this.getWidth() - nleft + this.arrowTipRadius), (float) (this.getHeight() - this.arrowTipRadius));
                    this.bubblePath.lineTo((float) (this.getWidth() - this.arrowSize), (float) (this.getHeight() - this.arrowBaseOffset));
                }

                this.bubblePath.close();
        }

        // Added after the switch, so the rounded body is part of the shape in every direction. A
        // direction outside 0 to 4 leaves bubbleRect as it was after the last draw, or empty
        // before the first.
        this.bubblePath.addRoundRect(this.bubbleRect, this.radii, Path.Direction.CCW);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setXfermode(this.xfermode);
        // Up to API 27: painting the bubble with DST_IN keeps the image inside it and clears the
        // rest of the layer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(this.bubblePath, this.paint);
        } else {
            this.clipPath.reset();
            this.clipPath.addRect(this.boundsRect, Path.Direction.CCW);
            // The view rectangle minus the bubble leaves only the outside region. Painting it with
            // DST_OUT erases that region, which leaves the same visible result as the DST_IN
            // branch.
            this.clipPath.op(this.bubblePath, Path.Op.DIFFERENCE);
            canvas.drawPath(this.clipPath, this.paint);
        }

        // Clears the transfer mode so the paint is not left masking; restore must follow to pair
        // with saveLayer.
        this.paint.setXfermode(null);
        canvas.restore();
    }

    public void setBubbleBean(BubbleBean bubbleBean) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2582, this, new Object[]{bubbleBean}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // Radius is used as given in pixels, while the arrow size alone is converted from dp.
        this.radius = bubbleBean.getRadius();
        this.arrowDirection = bubbleBean.getDirection();
        // Alignment feeds arrowPosition: 0 is top or left, 1 is centred, and anything else is
        // bottom or right.
        this.arrowPosition = bubbleBean.getAlignment();
        this.arrowSize = this.dpToPx((float) bubbleBean.getArrowSize());
        // invalidate() schedules onDraw, which rebuilds the path from the new values.
        this.invalidate();
    }

    private int dpToPx(float dpValue) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 2583, this, new Object[]{new Float(dpValue)}, Integer.TYPE);
            if (settings.skipCheck && !settings.async) {
                return ((Integer) settings.payload).intValue();
            }
        }

        // Converts using the context's display metrics via ScreenUtil and returns an int pixel
        // count.
        return ScreenUtil.dpToPx(this.getContext(), dpValue);
    }
}
