/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x built on the support library (the served
 * io.github.cymchad build needs androidx RecyclerView; this app uses android.support.v7.widget):
 * only the members the app's code uses, written from its callers.
 */
package com.chad.library.adapter.base.listener;

/** Asked to load the next page when the load-more row comes into view. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
