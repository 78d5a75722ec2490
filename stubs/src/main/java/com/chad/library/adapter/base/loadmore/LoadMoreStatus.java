/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x built on the support library (the served
 * io.github.cymchad build needs androidx RecyclerView; this app uses android.support.v7.widget):
 * only the members the app's code uses, written from its callers.
 */
package com.chad.library.adapter.base.loadmore;

/** State of the load-more row. */
public enum LoadMoreStatus {
    Complete, Loading, Fail, End
}
