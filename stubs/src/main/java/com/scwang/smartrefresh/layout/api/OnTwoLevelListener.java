/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by Maven Central):
 * only the members the app's code uses, written from its callers.
 */
package com.scwang.smartrefresh.layout.api;

/** Told when the second floor of a two-level header is released; true opens it. */
public interface OnTwoLevelListener {

    boolean onTwoLevel(RefreshLayout refreshLayout);
}
