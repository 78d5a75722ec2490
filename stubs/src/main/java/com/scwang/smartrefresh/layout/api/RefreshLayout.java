/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by Maven Central):
 * only the members the app's code uses, written from its callers.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** A pull-to-refresh layout. */
public interface RefreshLayout {

    ViewGroup getLayout();

    RefreshState getState();

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshHeader getRefreshHeader();

    /** Header height in dp. */
    RefreshLayout setHeaderHeight(float dp);

    /** Part of the header height the content must be pulled before a release refreshes. */
    RefreshLayout setHeaderTriggerRate(float rate);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore(boolean success);

    boolean autoRefresh();

    boolean autoRefresh(int delayed);

    boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly);
}
