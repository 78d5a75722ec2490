/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x built on the support library (the served
 * io.github.cymchad build needs androidx RecyclerView; this app uses android.support.v7.widget):
 * only the members the app's code uses, written from its callers.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** Told when a data row is clicked; the position is the data index (headers not counted). */
public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
