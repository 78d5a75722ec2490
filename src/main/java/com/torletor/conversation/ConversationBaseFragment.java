package com.torletor.conversation;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinotia.innotechchat.data.Msg;
import com.norvarel.friendship.R;
import com.norvarel.open.common.utils.EventPoster;
import com.norvarel.open.common.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torletor.conversation.adapter.ConversationListAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A page with a title bar and a pull-to-refresh list of conversations. Subclasses create the
 * manager (in initPresenter or onPageVisible) that fills the list; new chat messages and read
 * offsets posted on the EventBus reach the manager.
 */
public abstract class ConversationBaseFragment extends BaseFragment implements ConversationListView {

    public ConversationListManager manager;
    public ConversationListAdapter adapter;
    protected RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Creates the manager; runs at the start of initView.
     */
    public void initPresenter() {
    }

    /**
     * Runs at the start of initView, after initPresenter.
     */
    public void onPageVisible() {
    }

    @Override
    public void initView() {
        initPresenter();
        onPageVisible();
        recyclerView = contentView.findViewById(R.id.conversation_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ConversationListAdapter(this, manager.conversations);
        recyclerView.setAdapter(adapter);
        refreshLayout = contentView.findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                manager.onRefresh();
            }
        });
    }

    public void setTitle(String title) {
        TextView titleView = contentView.findViewById(R.id.tv_title);
        titleView.setText(title);
    }

    @Override
    public void refreshList() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onLoadFinished(final boolean noMore) {
        if (adapter == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (noMore) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Told when the page comes into view (true) or leaves it (false).
     */
    public void onVisibilityChanged(boolean isVisible, boolean ignoreHiddenState) {
    }

    @Override
    public void onVisible(boolean firstLoad, boolean viewRecreated) {
        super.onVisible(firstLoad, viewRecreated);
        onVisibilityChanged(true, false);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        onVisibilityChanged(false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessage(Msg msg) {
        if (manager != null) {
            manager.onNewMessage(msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThreadOffset(EventPoster.ThreadOffsetEvent event) {
        if (manager != null) {
            manager.onUpdateOffset(event.offset);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.onDestroy();
            manager.release();
        }
    }

    @NonNull
    @Override
    public String getPageName() {
        return getPageTag();
    }

    /**
     * The name the page is reported under.
     */
    @NonNull
    public String getPageTag() {
        return getClass().getSimpleName();
    }
}
