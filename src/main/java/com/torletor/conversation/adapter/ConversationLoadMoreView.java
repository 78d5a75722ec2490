package com.torletor.conversation.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvarel.notification.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ConversationLoadMoreView extends BaseLoadMoreView {

    public static MethodTrampoline sMethodTrampoline;

    @Override
    @NonNull
    public View getRootView(@NonNull ViewGroup parent) {
        // A synchronous patch result that asks to skip replaces the inflated root view.
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13530, this, new Object[]{parent}, View.class);
            if (result.skipCheck && !result.async) {
                return (View) result.payload;
            }
        }

        //自定义加载更多view
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
    }

    // 加载中视图
    @Override
    @NonNull
    public View getLoadingView(@NonNull BaseViewHolder holder) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13531, this, new Object[]{holder}, View.class);
            if (result.skipCheck && !result.async) {
                return (View) result.payload;
            }
        }

        // Each state view below is looked up by id in the view_load_more layout, so that layout
        // must contain all four ids.
        return holder.findView(R.id.load_more_loading_view);
    }

    // 加载完成视图
    @Override
    @NonNull
    public View getLoadComplete(@NonNull BaseViewHolder holder) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13532, this, new Object[]{holder}, View.class);
            if (result.skipCheck && !result.async) {
                return (View) result.payload;
            }
        }

        return holder.findView(R.id.load_more_load_complete_view);
    }

    // 没有更多数据视图
    @Override
    @NonNull
    public View getLoadEndView(@NonNull BaseViewHolder holder) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13533, this, new Object[]{holder}, View.class);
            if (result.skipCheck && !result.async) {
                return (View) result.payload;
            }
        }

        return holder.findView(R.id.load_more_load_end_view);
    }

    // 加载失败视图
    @Override
    @NonNull
    public View getLoadFailView(@NonNull BaseViewHolder holder) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13534, this, new Object[]{holder}, View.class);
            if (result.skipCheck && !result.async) {
                return (View) result.payload;
            }
        }

        // Shown when loading more fails.
        return holder.findView(R.id.load_more_load_fail_view);
    }
}
