package com.norvarel.qukan.ui.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

/**
 * A network image that the user can zoom with two fingers or a double tap (1x to 3x) and pan while
 * zoomed. While zoomed, it keeps touch events from its parent (a pager) so panning does not turn
 * the page.
 */
public class PhotoView extends NetworkImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = MIN_SCALE;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A pinch multiplies the current scale and setScale clamps the result, for example
                // 2.5x times 1.5 gives 3x, not 3.75x.
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector reports later scroll and tap events only when onDown returns
                // true.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Steps 1x -> 2x -> 3x -> back to 1x.
                if (scale < MID_SCALE) {
                    // A pinch that ended at 1.5x also jumps to 2x here.
                    setScale(MID_SCALE);
                } else if (scale < MAX_SCALE) {
                    setScale(MAX_SCALE);
                } else {
                    setScale(MIN_SCALE);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is no panning, and returning false leaves the scroll unhandled.
                if (scale <= MIN_SCALE) {
                    return false;
                }
                // The distances are the old position minus the new one, so they are negated to
                // move the image with the finger.
                panBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap counts as a click only once a double tap has been ruled out.
                return performClick();
            }
        });
    }

    /** The current zoom, 1 when not zoomed. */
    public float getScale() {
        return scale;
    }

    /** Zooms to the given factor, held between 1x and 3x; back at 1x the image is centred again. */
    public void setScale(float newScale) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        setScaleX(scale);
        setScaleY(scale);
        if (scale <= MIN_SCALE) {
            setTranslationX(0);
            setTranslationY(0);
        } else {
            // Re-clamps the current offset to the new bounds, for example after zooming from 3x
            // down to 2x.
            panBy(0, 0);
        }
    }

    private void panBy(float dx, float dy) {
        // The zoomed image may move until its edge meets the view's edge.
        float maxX = getWidth() * (scale - 1) / 2f;
        float maxY = getHeight() * (scale - 1) / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            // Set again on every event: a zoom or a second finger keeps the pager out, while at 1x
            // a one-finger swipe still turns the page.
            parent.requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.getPointerCount() > 1);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // The detector call comes first in the ||, so both detectors see every event.
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }
}
