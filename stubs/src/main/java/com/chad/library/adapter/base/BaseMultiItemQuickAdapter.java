/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x built on the support library (the served
 * io.github.cymchad build needs androidx RecyclerView; this app uses android.support.v7.widget):
 * only the members the app's code uses, written from its callers.
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/** An adapter whose items name their view type; each type is given its layout with addItemType. */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getData().get(position).getItemType();
    }

    @Override
    protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutResId = layouts.get(viewType);
        if (layoutResId == 0) {
            throw new IllegalArgumentException("no layout for view type " + viewType + ": call addItemType() first");
        }
        return createBaseViewHolder(parent, layoutResId);
    }

    protected final void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }
}
