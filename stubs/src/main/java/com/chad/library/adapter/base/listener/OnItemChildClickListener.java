/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x built on the support library (the served
 * io.github.cymchad build needs androidx RecyclerView; this app uses android.support.v7.widget):
 * only the members the app's code uses, written from its callers.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** Told when a child view registered with addChildClickViewIds is clicked in a data row. */
public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
