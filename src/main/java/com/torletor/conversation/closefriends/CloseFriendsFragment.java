/*
 * Shows the close-friends list screen. The fragment creates a CloseFriendsPresenter when the page
 * becomes visible, then sets up the back button, an empty view that routes to the friendship main
 * activity, and a pull-to-refresh layout. Pull gestures start disabled. They are switched on only
 * after the presenter reports a finished load through onLoadFinished, or a failed friend_list
 * request through onFail. Each pull then repeats the presenter's onResume fetch.
 */
package com.torletor.conversation.closefriends;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.agile.exception.ApiException;
import com.norvarel.framework.annotation.Route;
import com.norvarel.notification.R;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torletor.conversation.ConversationBaseFragment;
import com.torletor.conversation.ConversationListView;
import com.torletor.conversation.closefriends.presenter.CloseFriendsPresenter;
import com.torletor.modle.MatchResultListener;

/**
 * @description 亲密好友
 */
@Route("qt_friend_ship://uniform/fragment/closeFriends?immersive=1") public class CloseFriendsFragment
    extends ConversationBaseFragment implements View.OnClickListener, OnRefreshListener, ConversationListView, MatchResultListener {

    /**
     * Null until initView looks it up, which is why onFail checks it before use.
     */
    SmartRefreshLayout refreshLayout;

    @Override public void onPageVisible() {
        manager = new CloseFriendsPresenter(this);
    }

    @Override public void initView() {
        super.initView();

        setTitle("亲密好友");

        contentView.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.iv_back).setOnClickListener(this);

        // Inflated against contentView without attaching, so the adapter owns this view and shows
        // it when the list has no items.
        View view =
            LayoutInflater.from(getActivity()).inflate(R.layout.closefriends_empty, (ViewGroup) contentView, false);
        view.findViewById(R.id.tv_gotochat).setOnClickListener(this);
        adapter.setEmptyView(view);

        refreshLayout = contentView.findViewById(R.id.refreshlayout);

        initRecyclerView();
        refreshLayout.setOnRefreshListener(this);

        // Starts the first network fetch, which needs manager to have been set by onPageVisible
        // before initView runs.
        manager.onResume();
    }

    /**
     * Keeps every pull gesture off until the first load result arrives, so no refresh can start
     * before data exists.
     */
    private void initRecyclerView() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
    }

    /**
     * Called after a load or a failure; overscroll drag stays off in both states.
     */
    private void enableRefreshAndLoadMore() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableOverScrollDrag(false);
    }

    /**
     * A pull refetches the friend list through the presenter's onResume.
     */
    @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        manager.onResume();
    }

    @Override public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.iv_back) {
            finishActivity();
        } else if (id == R.id.tv_gotochat) {
            // Opens the friendship main activity with the target tab named in the bundle.
            Bundle bundle = new Bundle();
            bundle.putString("field_target_tab", "tabFace");
            RouteNavigator.openRouteWithBundle(getActivity(), "qt_friend_ship://com.norvarel.friendship/activity/main",
                bundle);
        }
    }

    @Override public void onLoadFinished(boolean noMore) {
        super.onLoadFinished(noMore);
        if (adapter == null) return;
        enableRefreshAndLoadMore();
        refreshLayout.finishRefresh();
    }

    @NonNull @Override public String getPageTag() {
        return null;
    }

    @Override public void onSuccess(String path, Object data) {

    }

    @Override public void onFail(String path, ApiException e) {
        // Handles only failures of the friend list request: the refresh spinner stops and pulls
        // are re-enabled so the user can retry.
        if (path.startsWith("/v1/chatlove/friend_list")) {
            if (refreshLayout == null) return;
            MsgUtils.showSuccess(BaseApplication.getInstance(), "网络请求失败");
            enableRefreshAndLoadMore();
            refreshLayout.finishRefresh();
        }
    }
}
