/*
 * A RelativeLayout that lets the user drag, with one finger, any child implementing DragItem, and
 * reports short taps on that child to an OnDragClickListener. On release it can snap the child
 * flush to the nearest container edge. On touch-down, checkDown finds the child under the finger
 * and records the container size, the child's size, the grip offset and a tap timer. onTouchEvent
 * then calls move on each move event; move rewrites the child's margins, clamped to the container.
 * On release it fires the click if the tap is still eligible and calls adsorb, which picks an edge
 * with minDistance. Every later step reuses the fields captured at touch-down.
 */
package com.norvarel.qu.open.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 拖动ViewGroup
 * 自带靠边吸附效果
 */
public class DragViewGroup extends RelativeLayout {

    /**
     * When non-null, the outer class's methods hand their arguments here first and return early,
     * with its payload where they return a value, if skipCheck is set and async clear.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 可拖动原件接口
     */
    public interface DragItem {

    }

    /**
     * 拖动按键监听接口
     */
    public interface OnDragClickListener {
        void onClick(View view);
    }

    /**
     * Edge codes produced by minDistance and switched on in adsorb; only their distinctness
     * matters.
     */
    private static final int LEFT = 0X0001;
    private static final int RIGHT = 0X0002;
    private static final int TOP = 0X0003;
    private static final int BOTTOM = 0X0004;


    private OnDragClickListener dragClickListener;

    /**
     * True from a touch-down on a DragItem child until release, cancel, outside or a pointer
     * change; while false, onTouchEvent defers to RelativeLayout.
     */
    private boolean isTouchDrag = false;
    /**
     * Tap eligibility: set at touch-down, cleared by moving over 10 px, by the tap-timeout
     * callback, or when the gesture ends.
     */
    private boolean isClickDrag = false;

    /**
     * Id of the first pointer at touch-down; a later event whose first pointer differs ends the
     * drag.
     */
    private int pointerId = -1;

    /**
     * Container and dragged-child sizes, sampled at each touch-down and used for clamping and edge
     * choice.
     */
    private int screenWid;
    private int screenHei;
    private int width;
    private int height;

    /**
     * Latest touch position in this view's coordinates, also used as the snap origin when a
     * pointer change ends the drag.
     */
    private float lastX;
    private float lastY;

    /**
     * Grip offset of the finger from the child's top-left, e.g. touch (130, 250) on a child at
     * left 100, top 200 gives (30, 50), so the child does not jump its corner under the finger.
     */
    private float startDX;
    private float startDY;

    /**
     * Touch-down point, the origin of the 10 px tap-slop test.
     */
    private float startX;
    private float startY;

    /**
     * Off by default, which makes adsorb return without moving anything.
     */
    private boolean adsorbEnable = false;

    public DragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDragClickListener(OnDragClickListener dragClickListener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 10112, this, new Object[]{dragClickListener}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        this.dragClickListener = dragClickListener;
    }

    /**
     * 设置是否开启拖动吸附效果
     *
     * @param adsorbEnable enable
     */
    public void setAdsorbEnable(boolean adsorbEnable) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 10113, this, new Object[]{adsorbEnable}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        this.adsorbEnable = adsorbEnable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 10114, this, new Object[]{event}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        // Must run first: on ACTION_DOWN it decides whether this gesture drags a child and fills
        // in the sizes and offsets the branches below use.
        checkDown(event);
        if (!isTouchDrag) {
            return super.onTouchEvent(event);
        }
        // If the first pointer changed, the drag is abandoned and the child snapped from its last
        // known position.
        if (pointerId != event.getPointerId(0)) {
            isClickDrag = false;
            isTouchDrag = false;
            adsorb(dragView, lastX, lastY);
            return super.onTouchEvent(event);
        }
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A click is delivered only if the finger lifts before the tap timeout and within
                // the 10 px slop; the pending timeout is then cancelled.
                if (isClickDrag && dragClickListener != null) {
                    dragClickListener.onClick(dragView);
                    removeCallbacks(checkClick);
                }
                isClickDrag = false;
                isTouchDrag = false;
                adsorb(dragView, lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE: {
                float mX = Math.abs(lastX - startX);
                float mY = Math.abs(lastY - startY);
                // For example dx 6 and dy 9 give about 10.8 px, which ends tap eligibility, while
                // smaller jitter still counts as a tap.
                if (Math.sqrt(mX * mX + mY * mY) > 10) {
                    isClickDrag = false;
                }
                // The child follows the finger on every move event, even inside the slop.
                move(dragView, lastX, lastY);
                break;
            }
            // Cancel and outside end the drag without snapping.
            case MotionEvent.ACTION_CANCEL:
                isClickDrag = false;
                isTouchDrag = false;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                isClickDrag = false;
                isTouchDrag = false;
                break;
        }
        // Every event of an active drag is consumed.
        return true;
    }

    /**
     * Posted at touch-down with the system tap timeout; if it runs before release, the press is
     * too long to count as a click.
     */
    private CheckClick checkClick = new CheckClick();

    private View dragView = null;

    private class CheckClick implements Runnable {

        /**
         * A hook of its own, separate from the outer class's field.
         */
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void run() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchSettings = trampoline.invoke(1, 10119, this, new Object[]{}, void.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }
            isClickDrag = false;
        }
    }

    /**
     * 判断是否点在拖动组件内
     */
    private void checkDown(MotionEvent event) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(2, 10115, this, new Object[]{event}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Only ACTION_DOWN changes state here; other actions pass through untouched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pointerId = event.getPointerId(0);
            float x = event.getX();
            float y = event.getY();
            Rect rect = new Rect();
            // Walks children from last to first, so where DragItem children overlap, the one drawn
            // on top wins.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                dragView = getChildAt(i);
                if (dragView instanceof DragItem) {
                    screenWid = getWidth();
                    screenHei = getHeight();
                    width = dragView.getWidth();
                    height = dragView.getHeight();
                    dragView.getHitRect(rect);//得到的是视图在父容器坐标系中的区域
                    //判断触点是否在组件区域内
                    if (rect.contains((int) x, (int) y)) {
                        isTouchDrag = true;
                        isClickDrag = true;
                        startX = x;
                        startY = y;
                        startDX = x - dragView.getLeft();
                        startDY = y - dragView.getTop();
                        postDelayed(checkClick, ViewConfiguration.getTapTimeout());
                        // Stops at the first hit, leaving dragView pointing at that child.
                        return;
                    }
                }
            }
        }
    }

    /**
     * 吸附效果
     */
    private void adsorb(View view, float x, float y) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(2, 10116, this, new Object[]{view, x, y}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Skips snapping when disabled or when the release point is on or outside the container
        // bounds, e.g. a finger lifted at x = 0.
        if (!adsorbEnable || x <= 0 || x >= screenWid || y <= 0 || y >= screenHei) {
            return;
        }
        // Replaces one coordinate with a point past the chosen edge and lets move's clamping make
        // the child flush; with width 100 and startDX 30, LEFT gives x = -100, l = -130, clamped
        // to 0.
        switch (minDistance(x, y)) {
            case LEFT:
                x = -width;
                break;
            case RIGHT:
                x = screenWid;
                break;
            case TOP:
                y = -height;
                break;
            case BOTTOM:
                y = screenHei;
                break;
        }
        move(view, x, y);
    }

    /**
     * 移动
     */
    private void move(View view, float x, float y) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(2, 10117, this, new Object[]{view, x, y}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Top-left of the child that keeps the grip offset under the finger.
        int l = (int) (x - startDX);
        int t = (int) (y - startDY);
        if (l <= 0) {
            l = 0;
        }

        if (t <= 0) {
            t = 0;
        }

        // The far-side clamps run last, so a child larger than the container ends up at a negative
        // position.
        if (l > screenWid - width) {
            l = screenWid - width;
        }

        if (t > screenHei - height) {
            t = screenHei - height;
        }

        // New params replace the child's old ones on every call, dropping any rules set on them;
        // margins fix the child at (l, t).
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
        layoutParams.setMargins(l, t, screenWid - l - width, screenHei - t - height);
        view.setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * 计算距离
     */
    private int minDistance(float x, float y) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(2, 10118, this, new Object[]{x, y}, int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }
        // Takes the nearer of left/right and of top/bottom, then the smaller of those two
        // distances, with ties going to the horizontal edge; in a 1000x2000 container, (300, 1800)
        // is 300 from left and 200 from bottom, so BOTTOM.
        boolean isL = x <= screenWid - x;
        boolean isT = y <= screenHei - y;


        if (isL && isT) {
            return x <= y ? LEFT : TOP;
        } else if (isL) {
            return x <= screenHei - y ? LEFT : BOTTOM;
        } else if (isT) {
            return screenWid - x <= y ? RIGHT : TOP;
        } else {
            return screenWid - x <= screenHei - y ? RIGHT : BOTTOM;
        }
    }
}
