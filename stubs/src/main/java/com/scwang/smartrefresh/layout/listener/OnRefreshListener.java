/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by Maven Central):
 * only the members the app's code uses, written from its callers.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Told when the user (or autoRefresh) starts a refresh. */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
