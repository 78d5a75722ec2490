/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x built on the support library (the served
 * io.github.cymchad build needs androidx RecyclerView; this app uses android.support.v7.widget):
 * only the members the app's code uses, written from its callers.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/** The load-more row: one root view holding a child view per state, of which one is shown. */
public abstract class BaseLoadMoreView {

    public abstract View getRootView(ViewGroup parent);

    public abstract View getLoadingView(BaseViewHolder holder);

    public abstract View getLoadComplete(BaseViewHolder holder);

    public abstract View getLoadEndView(BaseViewHolder holder);

    public abstract View getLoadFailView(BaseViewHolder holder);

    public void convert(BaseViewHolder holder, int position, LoadMoreStatus loadMoreStatus) {
        show(getLoadingView(holder), loadMoreStatus == LoadMoreStatus.Loading);
        show(getLoadComplete(holder), loadMoreStatus == LoadMoreStatus.Complete);
        show(getLoadFailView(holder), loadMoreStatus == LoadMoreStatus.Fail);
        show(getLoadEndView(holder), loadMoreStatus == LoadMoreStatus.End);
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
