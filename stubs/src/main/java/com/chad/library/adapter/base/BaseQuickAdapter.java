/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x built on the support library (the served
 * io.github.cymchad build needs androidx RecyclerView; this app uses android.support.v7.widget):
 * only the members the app's code uses, written from its callers.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, each bound by convert() into a row inflated from a
 * layout. Rows can be preceded by a header (a vertical layout holding the added header views),
 * replaced by an empty view while the list is empty, and followed by a load-more row. Item and
 * child clicks report the data position (headers not counted).
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int HEADER_VIEW = 0x10000111;
    public static final int LOAD_MORE_VIEW = 0x10000222;
    public static final int EMPTY_VIEW = 0x10000555;

    private final int layoutResId;
    private List<T> data;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();
    private BaseLoadMoreModule mLoadMoreModule;
    private RecyclerView recyclerViewOrNull;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
        if (this instanceof LoadMoreModule) {
            mLoadMoreModule = ((LoadMoreModule) this).addLoadMoreModule(this);
        }
    }

    protected abstract void convert(VH helper, T item);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public BaseLoadMoreModule getLoadMoreModule() {
        if (mLoadMoreModule == null) {
            throw new IllegalStateException("the adapter must implement LoadMoreModule to have a load-more module");
        }
        return mLoadMoreModule;
    }

    public RecyclerView getRecyclerViewOrNull() {
        return recyclerViewOrNull;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The library also makes header, empty and load-more rows span a whole GridLayoutManager
        // row here; this stub leaves span sizes untouched.
        recyclerViewOrNull = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerViewOrNull = null;
    }

    // ---- counts and types

    @Override
    public int getItemCount() {
        if (hasEmptyView()) {
            return 1;
        }
        int loadMoreCount = mLoadMoreModule != null && mLoadMoreModule.hasLoadMoreView() ? 1 : 0;
        return getHeaderLayoutCount() + data.size() + loadMoreCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasEmptyView()) {
            return EMPTY_VIEW;
        }
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int dataPosition = position - headerCount;
        if (dataPosition < data.size()) {
            return getDefItemViewType(dataPosition);
        }
        return LOAD_MORE_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    // ---- holders

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
                return createBaseViewHolder(detached(mHeaderLayout));
            case EMPTY_VIEW:
                return createBaseViewHolder(detached(mEmptyLayout));
            case LOAD_MORE_VIEW: {
                VH holder = createBaseViewHolder(mLoadMoreModule.getLoadMoreView().getRootView(parent));
                mLoadMoreModule.setupViewHolder(holder);
                return holder;
            }
            default: {
                VH holder = onCreateDefViewHolder(parent, viewType);
                bindViewClickListener(holder, viewType);
                return holder;
            }
        }
    }

    private static View detached(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layoutResId);
    }

    protected VH createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** Makes the holder class the subclass names as VH (a BaseViewHolder subclass with a View constructor). */
    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass(getClass());
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                    Constructor<?> constructor = holderClass.getDeclaredConstructor(getClass(), View.class);
                    constructor.setAccessible(true);
                    return (VH) constructor.newInstance(this, view);
                }
                Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (VH) constructor.newInstance(view);
            } catch (ReflectiveOperationException e) {
                // This fails when the holder class has no usable View constructor; the library
                // instead catches the error and falls back to a plain BaseViewHolder.
                throw new IllegalStateException("cannot create " + holderClass.getName(), e);
            }
        }
        return (VH) new BaseViewHolder(view);
    }

    private static Class<?> findHolderClass(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                    if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (mLoadMoreModule != null) {
            mLoadMoreModule.autoLoadMore(position);
        }
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOAD_MORE_VIEW:
                mLoadMoreModule.getLoadMoreView().convert(holder, position, mLoadMoreModule.getLoadMoreStatus());
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }

    // ---- clicks

    public final void addChildClickViewIds(int... viewIds) {
        for (int viewId : viewIds) {
            childClickViewIds.add(viewId);
        }
    }

    /** Routes clicks on the row and on its registered child views to the listeners. */
    protected void bindViewClickListener(final VH viewHolder, int viewType) {
        // Both listeners are always attached and checked on click; the library attaches them only
        // if the matching listener is already set when the holder is created.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || mOnItemClickListener == null) {
                    return;
                }
                setOnItemClick(v, position - getHeaderLayoutCount());
            }
        });
        for (Integer id : childClickViewIds) {
            View childView = viewHolder.itemView.findViewById(id);
            if (childView == null) {
                continue;
            }
            if (!childView.isClickable()) {
                childView.setClickable(true);
            }
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    setOnItemChildClick(v, position - getHeaderLayoutCount());
                }
            });
        }
    }

    protected void setOnItemClick(View v, int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, v, position);
        }
    }

    protected void setOnItemChildClick(View v, int position) {
        if (mOnItemChildClickListener != null) {
            mOnItemChildClickListener.onItemChildClick(this, v, position);
        }
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public final void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.mOnItemChildClickListener = listener;
    }

    // ---- header

    /** Adds a view to the header (created on first use); returns its index in the header. */
    public final int addHeaderView(View view) {
        boolean hadHeader = hasHeaderLayout();
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(view.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(view);
        if (!hadHeader && !hasEmptyView()) {
            notifyItemInserted(0);
        }
        return mHeaderLayout.getChildCount() - 1;
    }

    public final boolean hasHeaderLayout() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0;
    }

    public final int getHeaderLayoutCount() {
        return hasHeaderLayout() ? 1 : 0;
    }

    // ---- empty view

    /** Shows this view in place of the rows while the list is empty. */
    public final void setEmptyView(View emptyView) {
        int oldItemCount = getItemCount();
        boolean insert = false;
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            mEmptyLayout.setLayoutParams(lp != null
                    ? new RecyclerView.LayoutParams(lp.width, lp.height)
                    : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            insert = true;
        } else {
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                ViewGroup.LayoutParams own = mEmptyLayout.getLayoutParams();
                own.width = lp.width;
                own.height = lp.height;
                mEmptyLayout.setLayoutParams(own);
            }
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(detached(emptyView));
        if (hasEmptyView()) {
            if (insert && oldItemCount == 0) {
                notifyItemInserted(0);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public final boolean hasEmptyView() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && data.isEmpty();
    }

    // ---- data

    /** Replaces the list (the same list object is kept, not copied) and redraws. */
    public void setNewData(List<T> data) {
        if (data == this.data) {
            return;
        }
        this.data = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreModule != null) {
            mLoadMoreModule.reset();
        }
        // Unlike the library, this does not go on to call the load-more module's
        // checkDisableLoadMoreIfNotFullPage after redrawing.
        notifyDataSetChanged();
    }
}
