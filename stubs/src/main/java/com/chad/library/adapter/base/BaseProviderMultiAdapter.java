/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x built on the support library (the served
 * io.github.cymchad build needs androidx RecyclerView; this app uses android.support.v7.widget):
 * only the members the app's code uses, written from its callers.
 */
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/** An adapter that hands each view type's creation and binding to its BaseItemProvider. */
public abstract class BaseProviderMultiAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private final SparseArray<BaseItemProvider<T>> mItemProviders = new SparseArray<>();

    public BaseProviderMultiAdapter(List<T> data) {
        super(0, data);
    }

    /** The view type of the item at this data position; a provider must be added for it. */
    protected abstract int getItemType(List<? extends T> data, int position);

    public void addItemProvider(BaseItemProvider<T> provider) {
        mItemProviders.put(provider.getItemViewType(), provider);
    }

    protected BaseItemProvider<T> getItemProvider(int viewType) {
        return mItemProviders.get(viewType);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getItemType(getData(), position);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider<T> provider = getItemProvider(viewType);
        if (provider == null) {
            throw new IllegalStateException("no provider for view type " + viewType + ": call addItemProvider() first");
        }
        // The library also sets the provider's context and calls its onViewHolderCreated here;
        // this stub does neither.
        return provider.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        getItemProvider(helper.getItemViewType()).convert(helper, item);
    }
}
