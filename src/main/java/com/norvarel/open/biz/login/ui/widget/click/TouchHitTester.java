package com.norvarel.open.biz.login.ui.widget.click;

import android.graphics.Rect;

/**
 * Tells whether a touch point lies within a rectangle widened on every side by a slop.
 */
public final class TouchHitTester {

    private TouchHitTester() {
    }

    /**
     * Left and top edges count as inside, right and bottom do not. Bound 0,0,100,50 with slop 8
     * takes x from -8 up to, but not, 108.
     */
    public static boolean isInside(float x, float y, int slop, Rect bound) {
        return x >= bound.left - slop && x < bound.right + slop
                && y >= bound.top - slop && y < bound.bottom + slop;
    }
}
