/*
 * Builds the "my" page: a header view over a RecyclerView menu, inside a pull-to-refresh layout.
 * initPresenter creates a PersonPresenter; initViews binds the views, starts the presenter's
 * business object and wires the list. loadData asks the presenter to fetch whenever the page turns
 * visible with lazy false or is pulled to refresh, and the presenter answers through
 * showPersonInfo, showMenu and finishRefresh. Every method except onRefreshRequested first offers
 * its call to sMethodTrampoline when one is set, and returns the payload of a result whose
 * skipCheck is set and async clear.
 */
package com.norvarel.person.biz.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.norvarel.open.common.base.BaseFragment;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.StatusBarUtils;
import com.norvarel.person.R;
import com.norvarel.person.R2;
import com.norvarel.person.biz.mine.adapter.MineListAdapter;
import com.norvarel.person.head.PersonHeadView;
import com.norvarel.person.model.PersonInfoModel;
import com.norvarel.person.model.PersonListModel;
import com.norvarel.person.presenter.PersonPresenter;
import com.norvarel.qu.open.Const;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 tab 页面。
 */
@Route("qt_friend_ship://com.norvarel.friendship/fragment/home/my")
public class PersonFragment extends BaseFragment implements MineContract.View {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * These three views are bound by ButterKnife in initViews; they are null before that and again
     * after the unbind in onDestroyView.
     */
    @BindView(R2.id.rcy_person)
    RecyclerView personRecyclerView;
    @BindView(R2.id.refresh_person)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R2.id.ll_person_content)
    RelativeLayout contentView;
    /**
     * Set by initViews and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Created in initPresenter; initViews and loadData both use it, so initPresenter must run
     * before them.
     */
    private PersonPresenter presenter;
    PersonHeadView headView;
    private MineListAdapter adapter;
    /**
     * The adapter holds this same list instance, so showMenu refills it in place for the adapter
     * to see the change.
     */
    private List<PersonListModel> personList;
    LinearLayoutManager layoutManager;


    @Override
    public int getLayoutId() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7363, this, new Object[0], Integer.TYPE);
            if (patch.skipCheck && !patch.async) {
                return ((Integer) patch.payload).intValue();
            }
        }
        // This layout must contain the ids that ButterKnife binds in initViews.
        return R.layout.layout_frgment_my;
    }

    @Override
    public void initViews() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7364, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Binding comes first, because the bound views used below are null until this call.
        unbinder = ButterKnife.bind(this, super.contentView);
        // initBusiness creates the presenter's business object; refreshIfVisible loads nothing
        // until that exists.
        if (presenter != null) {
            presenter.initBusiness();
        }
        layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setAutoMeasureEnabled(true);
        personRecyclerView.setNestedScrollingEnabled(false);
        personRecyclerView.setLayoutManager(layoutManager);
        // A pull calls PersonRefreshListener, which hands back to onRefreshRequested and so to
        // loadData.
        smartRefreshLayout.setOnRefreshListener(new PersonRefreshListener(this));
        personList = new ArrayList<>();
        adapter = new MineListAdapter(personList);
        personRecyclerView.setAdapter(adapter);
        headView = new PersonHeadView(hostActivity);
        // The header sits above the menu rows inside the same adapter.
        adapter.addHeaderView(headView);
        // Top padding is set to the status bar height so the content starts below it; right and
        // bottom padding keep their current values.
        contentView.setPadding(contentView.getLeft(), StatusBarUtils.getStatusBarHeight((Context) hostActivity), contentView.getPaddingRight(), contentView.getPaddingBottom());
        // Anonymous listener with its own sMethodTrampoline, separate from the fragment's.
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 7383, this, new Object[]{baseQuickAdapter, view, Integer.valueOf(i)}, Void.TYPE);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }
                // Position i is read straight from personList, the list the adapter shows.
                PersonListModel model = personList.get(i);
                // Menu URLs containing feedback/index.html open the web activity with custom
                // status bar support enabled; every other URL goes through RouteNavigator.
                if (model.jumpUrl.contains("feedback/index.html")) {
                    Router.build("qt_friend_ship://uniform/activity/activity_web")
                            .with(Const.WEBVIEW_URL, model.jumpUrl)
                            .with(Const.WEBVIEW_SUPPORT_CUSTOM_STATUS_BAR, true)
                            .go(hostActivity);
                } else {
                    RouteNavigator.navigate(hostActivity, model.jumpUrl);
                }
            }
        });
    }

    /**
     * Entry point for PersonRefreshListener; it reloads through loadData, whose own checks still
     * apply.
     */
    final void onRefreshRequested(RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onResume() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7365, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onResume();
    }

    @Override
    public void onVisible(boolean lazy, boolean viewCreated) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7366, this, new Object[]{new Boolean(lazy), new Boolean(viewCreated)}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onVisible(lazy, viewCreated);
        // Each call with lazy false starts a new load through loadData.
        if (!lazy) {
            loadData();
        }
        // The banner is given 0 here and 8 in onInvisible; the null check covers calls made before
        // initViews has created the header.
        if (headView != null) {
            headView.setBannerPlaying(0);
        }
    }

    @Override
    public void onInvisible() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7367, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onInvisible();
        if (headView != null) {
            headView.setBannerPlaying(8);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7368, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void initPresenter() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7369, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // attachView lets the presenter call showPersonInfo, showMenu and finishRefresh back on
        // this fragment.
        presenter = new PersonPresenter();
        presenter.attachView(this);
    }

    @Override
    public void loadData() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7370, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Loads only when LoginHelper reports a login; the presenter checks again before it
        // fetches.
        if (LoginHelper.checkLoginAndRedirect(hostActivity, false)) {
            presenter.refreshIfVisible(hostActivity);
        }
    }

    @Override
    public void onDestroyView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7371, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Unbinding sets the bound views to null, which is why finishRefresh checks
        // smartRefreshLayout for null.
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7372, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onDestroy();
        // detachView here releases the presenter's business object.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void finishRefresh() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7373, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // This also runs after a successful load, since showPersonInfo calls it; it ends the
        // refresh state.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showPersonInfo(PersonInfoModel info) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7374, this, new Object[]{info}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A null model leaves the header unchanged but still ends the refresh below.
        if (headView != null && info != null) {
            headView.bindData(info);
        }
        finishRefresh();
    }

    @Override
    public void showMenu(List<PersonListModel> menu) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7375, this, new Object[]{menu}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A null or empty menu is ignored, so the rows shown before stay in place.
        if (menu != null && menu.size() > 0) {
            personList.clear();
            personList.addAll(menu);
            // Because the adapter holds personList itself, clear and addAll followed by this
            // notify are enough to redraw the rows.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPageName() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7376, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return "home_my";
    }

    @Override
    public Activity getHostActivity() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7381, this, new Object[0], Activity.class);
            if (patch.skipCheck && !patch.async) {
                return (Activity) patch.payload;
            }
        }
        // Returns the hostActivity field inherited from the base fragment.
        return hostActivity;
    }
}
