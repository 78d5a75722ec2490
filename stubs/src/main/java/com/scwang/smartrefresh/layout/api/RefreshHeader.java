/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by Maven Central):
 * only the members the app's code uses, written from its callers.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** A view shown above the content while it is pulled down and while it refreshes. */
public interface RefreshHeader {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** The layout hands over its kernel, the header height and the furthest drag (px). */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** The content moved: offset px down, percent = offset / height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** The finger let go past the trigger point. */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh started. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh ended; returns how long (ms) the header wants to stay before it closes. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
