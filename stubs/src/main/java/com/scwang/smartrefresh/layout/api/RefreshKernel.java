/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by Maven Central):
 * only the members the app's code uses, written from its callers.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** What a header may ask of the layout it sits in. */
public interface RefreshKernel {

    RefreshLayout getRefreshLayout();

    /** Moves the layout to a state (a header uses it to mark the second floor). */
    RefreshKernel setState(RefreshState state);

    /** Opens the second floor: the content slides down over the whole layout. */
    RefreshKernel startTwoLevel(boolean open);

    /** Closes the second floor and returns to the plain state. */
    RefreshKernel finishTwoLevel();
}
