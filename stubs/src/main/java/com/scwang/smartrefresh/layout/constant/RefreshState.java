/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by Maven Central):
 * only the members the app's code uses, written from its callers.
 */
package com.scwang.smartrefresh.layout.constant;

/** The states a pull-to-refresh layout passes through. */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullDownCanceled,
    ReleaseToRefresh,
    ReleaseToTwoLevel,
    TwoLevelReleased,
    RefreshReleased,
    Refreshing,
    RefreshFinish,
    TwoLevel,
    TwoLevelFinish
}
