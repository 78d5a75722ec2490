/*
 * A RecyclerView that withholds a finger lift from RecyclerView's own touch handling when the
 * touch never moved past a small slop. onTouchEvent records the down point, marks isMoved on any
 * move beyond touchSlop along either axis, and returns false for an unmoved ACTION_UP; every other
 * event goes to the parent. isMoved is public, so other code can read whether the last gesture
 * travelled.
 */
package com.norvarel.open.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class HookActionUpRecyclerView extends RecyclerView {
    public static MethodTrampoline sMethodTrampoline;
    private float downX = 0;
    private float downY = 0;
    /**
     * Field initializers run after the parent constructor, so getContext() is already available;
     * the value is whatever ScreenUtils.dipToPxWithContext gives for 8 dp.
     */
    private float touchSlop = ScreenUtils.dipToPxWithContext(getContext(), 8.0f);
    public boolean isMoved = false; // 是否移动到另一个位置

    public HookActionUpRecyclerView(Context context) {
        super(context);
    }

    public HookActionUpRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor installs a LinearLayoutManager.
     */
    public HookActionUpRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MethodTrampoline sMethodTrampoline = HookActionUpRecyclerView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 5798, this, new Object[]{event}, boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isMoved = false;
            downX = x;
            downY = y;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Once set, isMoved stays set until the next ACTION_DOWN.
            isMoved = isMoved || Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop;
        }
        // The unmoved lift never reaches RecyclerView.onTouchEvent; with touchSlop 16, a down at x
        // 100 and moves up to x 110 leave isMoved false so the up is dropped, while a move to x
        // 120 lets it through.
        if (event.getAction() == MotionEvent.ACTION_UP && !isMoved) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
