/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x built on the support library (the served
 * io.github.cymchad build needs androidx RecyclerView; this app uses android.support.v7.widget):
 * only the members the app's code uses, written from its callers.
 */
package com.chad.library.adapter.base.module;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * The load-more row of an adapter: shown after the data while a listener is set and there is
 * data; when it is bound (auto load) or its "complete"/"fail" state is clicked, the listener is
 * asked for the next page, and the caller reports back with loadMoreComplete/loadMoreEnd.
 */
public class BaseLoadMoreModule {

    private final BaseQuickAdapter<?, ?> baseQuickAdapter;
    private OnLoadMoreListener mLoadMoreListener;
    /**
     * Null until setLoadMoreView, so no row shows; the library starts with its simple default
     * view.
     */
    private BaseLoadMoreView loadMoreView;
    private LoadMoreStatus loadMoreStatus = LoadMoreStatus.Complete;
    private boolean isEnableLoadMore;
    private boolean isAutoLoadMore = true;
    private boolean isEnableLoadMoreIfNotFullPage = true;
    private boolean mNextLoadEnable = true;
    private boolean isLoadEndMoreGone;
    /**
     * Fixed at 1, so only binding the last row loads; the library lets this be set.
     */
    private final int preLoadNumber = 1;

    public BaseLoadMoreModule(BaseQuickAdapter<?, ?> baseQuickAdapter) {
        this.baseQuickAdapter = baseQuickAdapter;
    }

    public void setLoadMoreView(BaseLoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public BaseLoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    public LoadMoreStatus getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mLoadMoreListener = listener;
        // The library's setter also notifies the adapter of the inserted row; this only sets the
        // flag.
        this.isEnableLoadMore = true;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.isAutoLoadMore = autoLoadMore;
    }

    public void setEnableLoadMoreIfNotFullPage(boolean enable) {
        this.isEnableLoadMoreIfNotFullPage = enable;
    }

    /** Whether the adapter shows the load-more row after its data. */
    public boolean hasLoadMoreView() {
        if (mLoadMoreListener == null || !isEnableLoadMore || loadMoreView == null) {
            return false;
        }
        if (loadMoreStatus == LoadMoreStatus.End && isLoadEndMoreGone) {
            return false;
        }
        return !baseQuickAdapter.getData().isEmpty();
    }

    public int getLoadMoreViewPosition() {
        if (baseQuickAdapter.hasEmptyView()) {
            return -1;
        }
        return baseQuickAdapter.getHeaderLayoutCount() + baseQuickAdapter.getData().size();
    }

    /** Called for every bound position: near the end of the list, asks for the next page. */
    public void autoLoadMore(int position) {
        if (!isAutoLoadMore || !hasLoadMoreView()) {
            return;
        }
        if (position < baseQuickAdapter.getItemCount() - preLoadNumber) {
            return;
        }
        if (loadMoreStatus != LoadMoreStatus.Complete || !mNextLoadEnable) {
            return;
        }
        invokeLoadMoreListener();
    }

    /** Wires clicks on the load-more row: a click in the complete or fail state loads again. */
    public void setupViewHolder(final BaseViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreStatus == LoadMoreStatus.Fail || loadMoreStatus == LoadMoreStatus.Complete) {
                    loadMoreToLoading();
                }
            }
        });
    }

    public void loadMoreToLoading() {
        if (loadMoreStatus == LoadMoreStatus.Loading) {
            return;
        }
        loadMoreStatus = LoadMoreStatus.Loading;
        baseQuickAdapter.notifyItemChanged(getLoadMoreViewPosition());
        invokeLoadMoreListener();
    }

    private void invokeLoadMoreListener() {
        loadMoreStatus = LoadMoreStatus.Loading;
        RecyclerView recyclerView = baseQuickAdapter.getRecyclerViewOrNull();
        if (recyclerView != null) {
            // Posted: the listener usually changes the data, which must not happen during a bind.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMore();
                    }
                }
            });
        } else if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /** The page loaded; more may follow. */
    public void loadMoreComplete() {
        if (!hasLoadMoreView()) {
            return;
        }
        loadMoreStatus = LoadMoreStatus.Complete;
        baseQuickAdapter.notifyItemChanged(getLoadMoreViewPosition());
        checkDisableLoadMoreIfNotFullPage();
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages; with gone the row is removed instead of showing its end state. */
    public void loadMoreEnd(boolean gone) {
        if (!hasLoadMoreView()) {
            return;
        }
        isLoadEndMoreGone = gone;
        loadMoreStatus = LoadMoreStatus.End;
        if (gone) {
            baseQuickAdapter.notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            baseQuickAdapter.notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /** Unless loading is allowed on a page that is not full, a list that fits on screen stops asking. */
    public void checkDisableLoadMoreIfNotFullPage() {
        if (isEnableLoadMoreIfNotFullPage) {
            return;
        }
        mNextLoadEnable = false;
        final RecyclerView recyclerView = baseQuickAdapter.getRecyclerViewOrNull();
        // Only LinearLayoutManager is rechecked; other managers leave auto load off, whereas the
        // library also rechecks a StaggeredGridLayoutManager.
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (manager.findLastCompletelyVisibleItemPosition() + 1 != baseQuickAdapter.getItemCount()
                        || manager.findFirstCompletelyVisibleItemPosition() != 0) {
                    mNextLoadEnable = true;
                }
            }
        }, 50);
    }

    /** New data was set: the row starts over in its complete state. */
    public void reset() {
        if (mLoadMoreListener != null) {
            isEnableLoadMore = true;
            loadMoreStatus = LoadMoreStatus.Complete;
        }
    }
}
