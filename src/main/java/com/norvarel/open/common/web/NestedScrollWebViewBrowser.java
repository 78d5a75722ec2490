/*
 * Makes a web view act as a nested scrolling child, so an enclosing scrolling parent can take part
 * of each vertical drag. On touch down, onTouchEvent opens a vertical nested scroll. Each move is
 * offered to the parent first. The web view then works out how much of the remainder it can absorb
 * before reaching its top, and reports that split back to the parent. The scroll is closed on up,
 * on cancel, or when a second finger goes down. The NestedScrollingChild methods all forward to
 * one NestedScrollingChildHelper, and onTouchEvent reaches the parent only through them.
 */
package com.norvarel.open.common.web;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norvarel.open.common.base.BrowserBaseX5WebView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class NestedScrollWebViewBrowser extends BrowserBaseX5WebView implements NestedScrollingChild {
    /**
     * When this is set, each method below the constructor first calls invoke with its own
     * arguments. If the result has skipCheck true and async false, the method returns at once;
     * methods returning boolean return payload.
     */
    public static MethodTrampoline sMethodTrampoline;
    public static final String TAG = "NestedScrollWebViewBrowser";
    private NestedScrollingChildHelper childHelper;
    /**
     * Reference y for the next move's dy. After a parent shifts this view, it is moved by the same
     * amount, so the shift is not read as finger movement.
     */
    private int lastMotionY;
    /**
     * Reused on every dispatch, and index 1 holds the vertical value. scrollConsumed receives what
     * the parent took before the child scrolls. scrollOffset receives how far the view moved in
     * its window.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    /**
     * Sum of the vertical offsets that parents applied to this view since the last ACTION_DOWN. It
     * is added to each incoming event.
     */
    private int nestedOffsetY;

    private float initialX;
    private float initialY;
    /**
     * True once a parent has moved the view far enough that the base class was sent a cancel. It
     * stays true until a move that no parent touches.
     */
    private boolean dragging;
    private MotionEvent downEvent;

    public NestedScrollWebViewBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScrolling();
    }

    private void initNestedScrolling() {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(2, 5884, this, new Object[]{}, Void.TYPE);
            if (setting.skipCheck && !setting.async) return;
        }
        // Created before setNestedScrollingEnabled, because that method and every other nested
        // scrolling method forward to this helper.
        childHelper = new NestedScrollingChildHelper(this);
        // 开启嵌套滚动
        setNestedScrollingEnabled(true);
    }

    /**
     * Returns the base class result for down, up, cancel, a second finger down, and moves no
     * parent touched. Returns false for ACTION_POINTER_UP, for moves a parent consumed or shifted,
     * and for the move that restarts the gesture after a parent drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5885, this, new Object[]{event}, Boolean.TYPE);
            if (setting.skipCheck && !setting.async) {
                return (boolean) setting.payload;
            }
        }

        boolean result = false;
        final MotionEvent vtev = MotionEvent.obtain(event);
        final int actionMasked = MotionEventCompat.getActionMasked(event);
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        int eventY = (int) event.getY();
        // This mutates the caller's event, so on up and cancel the base class sees positions that
        // include the distance parents moved this view.
        event.offsetLocation(0, nestedOffsetY);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = eventY;
                // 开始触摸时，向上级嵌套滚动父控件声明需要嵌套滚动
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                dragging = false;
                initialX = event.getX();
                initialY = event.getY();
                downEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, for example from y 400 to 380 gives dy 20.
                int dy = lastMotionY - eventY;
                // 接下来给父控件优先滚动的机会，看看父控件在滚动dy高度之前有没有优先消耗
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                    // 这时dy已经减去了父控件消耗的值，
                    dy -= scrollConsumed[1];
                    vtev.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                int oldY = getScrollY();
                // scroll_offset[1]代表父控件移动了dy距离后，又消耗的Y轴距离，这里更新继续扣减
                lastMotionY = eventY - scrollOffset[1];
                // 父控件移动dy距离后如果还有剩余，包括刚才没消耗和刚才消耗后又剩余的，都给自己消耗
                // getScrollY()不为0时应当先消耗掉
                final int scrollY = Math.max(0, oldY + dy);
                // Only the part that keeps scrollY at 0 or above counts as consumed, and the rest
                // goes to the parent as unconsumed. With oldY 30 and dy -50, scrollY is 0,
                // dyConsumed is -30 and dyUnconsumed is -20. With oldY 30 and dy 50, all 50 is
                // consumed.
                final int dyConsumed = scrollY - oldY;
                final int dyUnconsumed = dy - dyConsumed;
                // scrollOffset is reused, so after this call it holds the movement from this
                // dispatch, not from the pre-scroll one.
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
                    lastMotionY -= scrollOffset[1];
                    vtev.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                // No parent took or moved anything, so the web view handles this move itself. The
                // copy is recycled here because this path returns early.
                if (scrollConsumed[1] == 0 && scrollOffset[1] == 0) {
                    if (dragging) {
                        dragging = false;
                        // The base class was sent a cancel when the parent took over, so this move
                        // is replayed as a down to start a fresh gesture at this point.
                        vtev.setAction(MotionEvent.ACTION_DOWN);
                        super.onTouchEvent(vtev);
                    } else {
                        result = super.onTouchEvent(vtev);
                    }
                    vtev.recycle();
                    return result;
                }

                int mTouchSlop = 10;
                // lastMotionY minus eventY equals minus the offsets subtracted during this move.
                // So a parent shift of 12 gives an absolute value of 12, which is at least 10. The
                // web view's own gesture is then cancelled once, with a synthetic event at
                // position 0,0.
                if (Math.abs(lastMotionY - eventY) >= mTouchSlop && !dragging) {
                    dragging = true;
                    MotionEvent obtain = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    super.onTouchEvent(obtain);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 触摸结束、取消或有其他手指按下时，应当声明嵌套滚动结束
                stopNestedScroll();
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5886, this, new Object[]{enabled}, Void.TYPE);
            if (setting.skipCheck && !setting.async) return;
        }
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5887, this, new Object[]{}, Boolean.TYPE);
            if (setting.skipCheck && !setting.async) {
                return (boolean) setting.payload;
            }
        }
        return childHelper.isNestedScrollingEnabled();
    }

    /**
     * Called on ACTION_DOWN with the vertical axis only. Returns true when the helper found an
     * enclosing parent that accepts it.
     */
    @Override
    public boolean startNestedScroll(int axes) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5888, this, new Object[]{axes}, Boolean.TYPE);
            if (setting.skipCheck && !setting.async) {
                return (boolean) setting.payload;
            }
        }
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5889, this, new Object[]{}, Void.TYPE);
            if (setting.skipCheck && !setting.async) return;
        }
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5890, this, new Object[]{}, Boolean.TYPE);
            if (setting.skipCheck && !setting.async) {
                return (boolean) setting.payload;
            }
        }
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5891, this,
                    new Object[]{dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow}, Boolean.TYPE);
            if (setting.skipCheck && !setting.async) {
                return (boolean) setting.payload;
            }
        }
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * consumed gets what the parent took, and onTouchEvent subtracts consumed[1] from its dy.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5892, this,
                    new Object[]{dx, dy, consumed, offsetInWindow}, Boolean.TYPE);
            if (setting.skipCheck && !setting.async) {
                return (boolean) setting.payload;
            }
        }
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    /**
     * Flings go to the parent through the helper, which returns whether the parent consumed them.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5893, this,
                    new Object[]{velocityX, velocityY, consumed}, Boolean.TYPE);
            if (setting.skipCheck && !setting.async) {
                return (boolean) setting.payload;
            }
        }
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5894, this,
                    new Object[]{velocityX, velocityY}, Boolean.TYPE);
            if (setting.skipCheck && !setting.async) {
                return (boolean) setting.payload;
            }
        }
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
