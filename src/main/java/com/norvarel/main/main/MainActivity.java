/*
 * Hosts the main screen: a bottom bar of tabs, each backed by a fragment shown in one content
 * frame, with a start-page fragment layered on top until it is dismissed. Tab definitions come
 * from a list handed in by a background loader, else a cached JSON preference, else a bundled
 * asset. initTabs builds the views and fragments, and updateTabSelection with switchFragment hides
 * and shows them using currentIndex and lastIndex. Lifecycle hooks, EventBus subscribers and
 * request callbacks move the screen from start page to tabs, and startPageDismissed decides
 * whether a URL opens now or waits in pendingUserId. The class also starts chat messaging,
 * permission prompts, upgrade checks and start-time reports, and passes intent extras through an
 * ordered interceptor list.
 */
package com.norvarel.main.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinotia.innotechchat.ChatManager;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.IMReceiver;
import com.norvarel.agile.base.callback.BackInterceptor;
import com.norvarel.agile.exception.ApiException;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.thread.ThreadHelper;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.ToastUtils;
import com.norvarel.framework.router.Router;
import com.norvarel.main.R;
import com.norvarel.main.usermeta.MainPresenter;
import com.norvarel.main.main.intercept.ActivityInterceptor;
import com.norvarel.main.main.intercept.DeepLinkInterceptor;
import com.norvarel.main.main.tab.TabLoader;
import com.norvarel.main.main.view.BottomView;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.common.ColdStartTimer;
import com.norvarel.open.common.CommonConstants;
import com.norvarel.open.common.base.ActionListener;
import com.norvarel.open.common.base.BaseActivity;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.common.event.EventCode;
import com.norvarel.open.common.event.EventStatus;
import com.norvarel.open.common.model.MainTabModel;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.open.common.spi.FragmentFactory;
import com.norvarel.open.common.spi.FragmentProvider;
import com.norvarel.open.common.spi.gift.GiftProvider;
import com.norvarel.open.common.spi.message.MessageService;
import com.norvarel.open.common.spi.message.UserInformationService;
import com.norvarel.open.common.start.ColdStartListener;
import com.norvarel.open.common.start.ColdStartTask;
import com.norvarel.open.common.upgrade.AppUpgrader;
import com.norvarel.open.common.utils.AnalyticsHelper;
import com.norvarel.open.common.utils.AppStartTracker;
import com.norvarel.open.common.utils.AssetUtils;
import com.norvarel.open.common.utils.DailyCounter;
import com.norvarel.open.common.utils.DateUtils;
import com.norvarel.open.common.utils.EventPoster;
import com.norvarel.open.common.utils.ListUtils;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.Options;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.common.utils.UrlOpener;
import com.norvarel.open.common.utils.deeplink.DeepLinkRouter;
import com.norvarel.open.qbase.account.UserSessionManager;
import com.norvarel.open.qbase.sparkreport.SparkReporter;
import com.norvarel.qu.open.utlis.ReportUtil;
import com.norvarel.qukan.basic.ValueHolder;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.ImageLoader;
import com.quaveza.perfmonitor.net.okhttp3.PerfEventListener;
import com.torletor.base.ThreadUpdateDispatcher;
import com.torletor.modle.MatchResultListener;
import com.torletor.modle.UserMetaInfo;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.QbSdk;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with the router under two URIs, with an interceptor applied before it opens. As a
 * MatchResultListener it gets request results in onSuccess and onFail, which tell them apart by
 * request path.
 */
@Route(value = {"qt_friend_ship://com.norvarel.friendship/activity/main", "qt_friend_ship://uniform/activity/main"}, interceptors = {"qkan://appMainInterceptor"})
public class MainActivity extends BaseActivity implements MatchResultListener
{

    // Hot-patch hook
    public static MethodTrampoline sMethodTrampoline;

    private List<Integer> badgeIds = new ArrayList<>();

    // Frame that holds every tab fragment. Runnables are also posted on it so they run after
    // layout.
    @BindView(R.id.fl_home_content)
    FrameLayout flHomeContent;

    // Frame that holds the start-page fragment. It is set to GONE once hideStartPage runs.
    @BindView(R.id.fl_start_content)
    FrameLayout startContent;

    // Used only as a view handle, for hiding the keyboard and for the delayed task posted after
    // the start page is dismissed.
    @BindView(R.id.main_bottom_divider)
    View mainBottomDivider;

    // Receives one BottomView per tab, each with width 0 and weight 1, so the tabs share the bar
    // evenly.
    @BindView(R.id.main_bottom_layout)
    LinearLayout mainBottomLayout;

    // startFragment is set back to null once it has been removed. fragments uses the same indexes
    // as mainTabs and tabViews, and a slot can be null if a factory returns nothing.
    private Fragment startFragment,fragments[];
    // Index of the tab to show. updateTabSelection compares it with lastIndex to choose between
    // switching tabs and notifying the current one.
    private int currentIndex = 0;
    // Index of the tab on screen, or -1 when none is shown yet, which makes the next selection a
    // switch rather than a re-select.
    private int  lastIndex = -1;
    // Tab views in bar order. They are cleared in initTabs and removed from the layout in
    // clearTabs.
    private List<BottomView> tabViews = new ArrayList<>();
    // Subset of the tab views whose tag is "tabMessage". updateBadge writes the unread count into
    // each of them.
    private List<BottomView> messageTabViews = new ArrayList<>();

    // True until the first onResume finishes. It separates first-launch idle work from the
    // day-change check on later resumes.
    private boolean firstResume = true;
    // Wall-clock time of the last back press that showed the exit toast, used for the two-second
    // double-press window.
    private long lastBackTime = 0;
    // Set once the start page is gone, or when no start fragment could be created. URLs open right
    // away only while it is true, and back presses are swallowed while it is false and a token
    // exists.
    private boolean startPageDismissed = false;
    // URL from an EventStatus that arrived while the start page was still up. hideStartPage opens
    // it and then empties it.
    private String pendingUserId = "";

    // Handle from runAfterPreDraw in onPostCreate, cleared in onDestroy.
    private ThreadHelper threadHandle;
    // Ordered interceptors for intent extras, rebuilt by initTabList on create and on each new
    // intent.
    private List<ActivityInterceptor> intentHandlers;

    // Tab models currently shown, with position set to their index. onTabsChanged compares new
    // results against this list.
    private List<MainTabModel> mainTabs;
    // Wall-clock time set in onCreate. appStartTime reports the gap from it to the first
    // cold-start completion.
    private long startTime;

    MainPresenter presenter;

    // Uptime mark set in onCreate and reported as a warm start by appStartTime unless a cold start
    // is pending. It is zeroed after either report, so it is sent at most once.
    private long warmStartTime = 0;
    // Takes the warm-start mark before super.onCreate, so the measured time also covers the base
    // activity's setup.
    @Override
    protected void onCreate(Bundle bundle) {
        // When a trampoline is installed and returns settings with skipCheck set and async unset,
        // the method returns at once, using the payload as its return value where it has one. Most
        // methods below open with the same guard.
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(4, 2893, this, new Object[]{bundle}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        warmStartTime = SystemClock.elapsedRealtime();
        AppStartTracker.checkSystemFirstOpen();
        super.onCreate(bundle);
        startTime = System.currentTimeMillis();
        SparkReporter.recordBizEvent("launcher_create_time",startTime);
    }


    // Window focus marks the end of startup here, so the first focus gain after a launch emits the
    // cold or warm start report.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2895, this, new Object[]{Boolean.valueOf(hasFocus)}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        super.onWindowFocusChanged(hasFocus);
        appStartTime("onWindowFocusChanged");
    }

    // Finishes a duplicate launcher start over an existing task, then starts the async tab load,
    // builds the extras interceptors, records the start request and sets up messaging.
    @Override
    public void initSimpleData(Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2896, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        Intent intent=getIntent();
        // A launcher intent reaching an activity that is not the task root means the app was
        // already running. Finishing keeps the existing stack instead of stacking a second main
        // screen on top.
        if(!isTaskRoot()&&intent!=null&&intent.hasCategory(Intent.CATEGORY_LAUNCHER)&&Intent.ACTION_MAIN.equals(intent.getAction())) {
            finish();
            return;
        }
        // A plain launcher start clears any stored deep-link destination, so showStartPage does
        // not skip the start page because of a stale link.
        if(intent!=null&&intent.hasCategory(Intent.CATEGORY_LAUNCHER)&&Intent.ACTION_MAIN.equals(intent.getAction())) {
            PreferenceUtils.putString(DeepLinkRouter.destinationKey,"");
        }
        // loadTabConfig only queues background work. Its result comes back later through
        // onTabsChanged, after configViews may already have built tabs from the cache.
        loadTabConfig();
        initTabList();
        recordStartTime();
        initIm();
    }

    @Override
    public int getLayoutId() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2897, this, new Object[0], Integer.TYPE);
            if (s.skipCheck && !s.async) {return ((Integer) s.payload).intValue();}
        }
        return R.layout.layout_main_activity;
    }

    // ButterKnife.bind must run before showStartPage, because that method and everything after it
    // use the bound views.
    @Override
    public void configViews() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2898, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        ActivityDrawMonitor.attachTo(this);
        ButterKnife.bind(this);
        showStartPage();
        // Posted tasks run after the frame is laid out, so the refresh work does not hold up the
        // first draw.
        flHomeContent.post(new MainHomeRefreshTask(this));
        // In the v2 cold-start mode, when a start page is showing, tab building is moved to a task
        // posted on the content frame so the start page draws first. Without a start page, or in
        // the other mode, tabs are built at once from the cache or asset.
        if (BaseApplication.getInstance().isColdStartV2())
        {
            if (startFragment != null)
                flHomeContent.post(new MainDataLoadTask(this));
            else
                initTabs(null);
        }
        else
        {
            initTabs(null);
        }
    }

    // Called from posted work to log the start timing under the "post" label.
    final void reportPostTime() {
        appStartTime("post");
    }

    // Builds tabs from the cached or bundled config, for callers outside this class such as the
    // deferred load task.
    final void initTabsDefault() {
        initTabs(null);
    }

    // A positive application start time means a cold start: it reports the uptime since then and
    // zeroes both marks so nothing is reported twice. For example, an application mark of 1000 ms
    // and a current uptime of 2500 ms report "1500" as cold. Otherwise a warm mark set in onCreate
    // at 5000 ms, checked at 5300 ms, reports "300" as warm.
    public void appStartTime(String pageName) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2899, this, new Object[]{pageName}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        long start = BaseApplication.getInstance().getAppStartTime();
        if (start > 0)
        {
            start = SystemClock.elapsedRealtime() - start;
            Log.e("k7_cold_start", "appStartTime: " + start);
            BaseApplication.getInstance().setAppStartTime(0);

            warmStartTime = 0;

            EventReporter.reportAppStart("cold", "" + start);

            // The second duration is wall-clock time from onCreate to now, kept apart from the
            // uptime-based cold-start figure.
            long allend = System.currentTimeMillis();
            Log.i("xxq", "appStartTime:  alltime  = " + start + " ac = " + (allend - startTime));

            SparkReporter.recordBizEvent("launcher_finish",(allend - startTime));
            SparkReporter.recordBizTimeStamp("end_time",allend,true);
        }
        else if (warmStartTime > 0)
        {
            start = SystemClock.elapsedRealtime() - warmStartTime;
            warmStartTime = 0;
            EventReporter.reportAppStart("warm", "" + start);
        }
    }

    // Builds the tab bar and fragment array from the given list, or from the fallbacks when the
    // list is null or empty. It ends by selecting the default tab and pushing the current unread
    // count into the message tabs.
    private void initTabs(List<MainTabModel> tabs) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2900, this, new Object[]{tabs}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        // Drops the previous model list before it is replaced, so a later fallback lookup does not
        // find the old tabs.
        if (mainTabs != null && mainTabs.size() > 0)
        {
            mainTabs.clear();
            mainTabs = null;
        }

        // Resetting lastIndex to -1 makes the coming performClick a real switch instead of a
        // re-select of a stale index.
        currentIndex = 0;
        lastIndex = -1;
        tabViews.clear();

        if (tabs != null && tabs.size() > 0)
        {
            mainTabs = tabs;
        }
        else
        {
            // Fallback order: cached JSON from an earlier successful load, then the asset bundled
            // with the app when the cache is empty or parses to nothing.
            String tabString = PreferenceUtils.getString("key_main_tab");
            if (!TextUtils.isEmpty(tabString))
                mainTabs = JSONUtils.parseList(tabString,MainTabModel.class);
            if (mainTabs == null || mainTabs.size() == 0)
                mainTabs = JSONUtils.parseList(AssetUtils.readAssetText(this,"main_tab.json"),MainTabModel.class);
        }

        // With no tab definitions at all, nothing is built and fragments keeps its previous value.
        if (mainTabs == null || mainTabs.size() == 0)
            return;

        int size = mainTabs.size();
        fragments = new Fragment[size];
        for (int i = 0; i < size; i ++)
        {
            final MainTabModel item = mainTabs.get(i);
            // When several models have defaultSelected equal to 1, the last one wins because each
            // match overwrites currentIndex.
            if (item.defaultSelected == 1)
                currentIndex = i;
            // The position written here is what onTabClicked copies into currentIndex, so it must
            // match the index in fragments and tabViews.
            item.position = i;
            BottomView bottomView = new BottomView(this);
            bottomView.setTabResource(item);
            Fragment fragment = createTabFragment(item);
            fragments[i] = fragment;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            mainBottomLayout.addView(bottomView,layoutParams);

            tabViews.add(bottomView);
            bottomView.setOnClickListener(new MainTabClickListener(this, item));

            // Message tabs are matched by tag here, while createTabFragment matches by tabUrl.
            if (TextUtils.equals(item.tag, "tabMessage"))
                messageTabViews.add(bottomView);
        }

        // Selecting through performClick sends the first selection through the same
        // MainTabClickListener as a user tap. An exception is thrown if tabViews is empty.
        tabViews.get(currentIndex).performClick();
        // If the start page was dismissed before the tabs existed, hide it again now so the
        // pending URL and sticky event are handled after the tabs are built.
        if (startPageDismissed)
            hideStartPage();

        updateBadge(ITMessageClient.getBadgeNum());
    }

    // Tabs that need login do nothing unless LoginHelper.checkLogin reports a login. Otherwise the
    // tapped position becomes current and the selection is applied.
    final void onTabClicked(MainTabModel item, View view) {
        if (item.needLogin == 1 && !LoginHelper.checkLogin(this))
            return;
        currentIndex = item.position;
        updateTabSelection();
    }

    // Sets the same count on every message tab. It does nothing when no tab is tagged
    // "tabMessage".
    private void updateBadge(int count) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2901, this, new Object[]{Integer.valueOf(count)}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (messageTabViews != null && messageTabViews.size() > 0)
        {
            for (BottomView item : messageTabViews)
            {
                item.setRedRedText(count);
            }
        }
    }

    // Applies currentIndex: it restyles the tabs, swaps fragments and records lastIndex. An index
    // outside the tab list is ignored.
    private void updateTabSelection() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2902, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (tabViews == null || currentIndex > tabViews.size() - 1)
            return;
        // Re-selecting the current tab notifies its fragment instead of switching
        if (lastIndex == currentIndex)
        {
            Fragment currentFragment = fragments[currentIndex];
            if (currentFragment instanceof ActionListener)
                ((ActionListener)currentFragment).onAction();
            return;
        }

        // Style 1 marks the selected tab and style 2 every other tab.
        int size = tabViews.size();
        for (int i = 0;i < size;i ++)
        {
            tabViews.get(i).setCurrentStyle(currentIndex == i ? 1 : 2);
        }
        switchFragment();
        lastIndex = currentIndex;
        // Each switch sets the decor view back to a light status bar and a fullscreen layout,
        // since a tab fragment may have changed the flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    // Hides the previous tab's fragment if it was added, then adds the current one on first use or
    // shows it later, so each fragment keeps its state between switches.
    private void switchFragment() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2903, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (lastIndex >= 0 && lastIndex < fragments.length)
        {
            Fragment lastFragment = fragments[lastIndex];
            if (lastFragment != null && lastFragment.isAdded())
            {
                transaction.hide(lastFragment);
            }
        }
        Fragment currentFragment = fragments[currentIndex];
        if (currentFragment != null)
        {
            if (!currentFragment.isAdded())
                transaction.add(R.id.fl_home_content,currentFragment);
            else
                transaction.show(currentFragment);
            // commitAllowingStateLoss lets the switch happen even after state is saved, and
            // executePendingTransactions applies it at once so isAdded is correct on the next
            // switch.
            transaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    // Four built-in tabUrl values map to fixed router fragment routes. Any other value goes as is
    // to the FragmentFactory service, which may return null.
    private Fragment createTabFragment(MainTabModel item)
    {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2904, this, new Object[]{item}, Fragment.class);
            if (s.skipCheck && !s.async) {return (Fragment) s.payload;}
        }
        String tabUrl = item.tabUrl;
        if (TextUtils.equals(item.tabUrl, "tabFace"))
            return (Fragment) Router.build("qt_friend_ship://com.norvarel.friendship/fragment/home/face?bottommargin=1").getFragment(this);
        else if (TextUtils.equals(item.tabUrl, "tabMessage"))
            return (Fragment) Router.build("qt_friend_ship://com.norvarel.friendship/fragment/home/message").getFragment(this);
        else if (TextUtils.equals(item.tabUrl,"tabLuck"))
            return (Fragment) Router.build("qt_friend_ship://com.norvarel.friendship/fragment/home/luck").getFragment(this);
        else if (TextUtils.equals(item.tabUrl,"tabMy"))
            return (Fragment) Router.build("qt_friend_ship://com.norvarel.friendship/fragment/home/my").getFragment(this);
        return QKServiceManager.getService(FragmentFactory.class).getFragment(this,tabUrl);
    }

    // Shows the start page unless a pending deep-link destination was consumed. In that case it
    // posts the sticky event and leaves startPageDismissed unchanged.
    private void showStartPage() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2905, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if(DeepLinkRouter.consumePendingDestination())
        {
            EventPoster.postStickyEvent();
            return;
        }
        startContent.setVisibility(View.VISIBLE);
        // The fragment is reused if one still exists, and onLoginEvent sets it to null before
        // calling here so a new one is made.
        if (startFragment == null)
            startFragment = QKServiceManager.getService(FragmentProvider.class).createFragment(this);
        if (startFragment != null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_start_content,startFragment);
            transaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        else
        {
            // Without a start fragment there is nothing to dismiss, so the flag is set here and
            // URLs open at once.
            startPageDismissed = true;
        }
    }

    // Sets startPageDismissed, removes the start fragment if the activity is alive, then posts the
    // sticky event, opens any held URL and schedules the follow-up task 500 ms later. It can run
    // more than once, and after the first time only the later steps have any effect.
    private void hideStartPage() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2906, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        // The flag is set before the try block, so even if removal throws, later URLs are not held
        // back.
        startPageDismissed = true;
        try {
            startContent.setVisibility(View.GONE);
            if (startFragment != null && startContent != null && ActivityUtil.isActivityAlive(this))
            {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(startFragment);
                transaction.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
                startContent.removeAllViews();
                startFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventPoster.postStickyEvent();
        if (!TextUtils.isEmpty(pendingUserId))
        {
            // The field is emptied before opening, so a nested call cannot open the same URL
            // twice.
            String pending = pendingUserId;
            pendingUserId = "";
            UrlOpener.openUrl(this, pending);
        }
        mainBottomDivider.postDelayed(new MainResumeTask(this), 500);
    }

    // Hides the soft keyboard using the divider as the anchor view, for the delayed resume task.
    final void showBottomDivider(){
        KeyboardUtils.hideKeyboard(mainBottomDivider);
    }

    @Override
    public boolean useEventBus() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2907, this, new Object[0], Boolean.TYPE);
            if (s.skipCheck && !s.async) {return ((Boolean) s.payload).booleanValue();}
        }
        return true;
    }

    // Both tasks run when the main thread goes idle, keeping the permission prompt and
    // exit-related setup off the startup path.
    @Override
    public void initMultiData() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2908, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        ThreadHelper.postWhenIdle(new MainPermissionTask(this));
        ThreadHelper.postWhenIdle(MainExitTask.INSTANCE);
    }
    // Sends the launch intent's extras through the interceptor chain. It does nothing when there
    // is no intent.
    final void dispatchIntentExtras() {
        if (getIntent() != null)
            dispatchBundle(getIntent().getExtras());
    }

    // Gives the image loader an OkHttp builder whose event listener factory records performance
    // events for image requests.
    static final void initImageLoader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.eventListenerFactory(PerfEventListener.PERFFACTORY);
        ImageLoader.getInstance().setHttpClientBuilder(builder);
    }

    @Override
    protected void onDestroy() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(4, 2909, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        // Pre-draw work still held by threadHandle is cleared so it cannot run after the activity
        // is destroyed.
        super.onDestroy();
        if (threadHandle != null)
            threadHandle.clear();
    }

    @Override
    public void initPresenter() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2910, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        presenter = new MainPresenter(this);
    }

    @Override
    public void requestData() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2911, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
    }

    // The first resume queues post-draw and preload work for idle time. Later resumes check
    // whether a calendar day has passed since the last start request.
    @Override
    protected void onResume() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(4, 2912, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        super.onResume();
        SparkReporter.recordBizEvent("launcher_resume_time",System.currentTimeMillis());
        if (firstResume)
        {
            ThreadHelper.postWhenIdle(new MainPostDrawTask(this));
            ThreadHelper.postWhenIdle(new MainPreloadTask(this));
        }

        // Re-run the start request once a new day has begun
        if(!firstResume) {
            long requestColdStartTime = PreferenceUtils.getLong(CommonConstants.keyRequestColdStartTime, 0);
            long currentTime = System.currentTimeMillis();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if(DateUtils.getDaysBetween(df.format(new Date(requestColdStartTime)),
                    df.format(new Date(currentTime))) > 0) {
                recordStartTime();
            }
        }
        firstResume = false;
    }

    // Startup work done after the first screen is up: fast-login preparation, upgrade check, X5
    // web init, report tracker setup, gift refresh and a user refresh, with timer logs between
    // steps.
    private void initOtherComponents() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2913, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        Log.e("cold_start_time","otherInit:");
        LoginManager.getInstance().prepareFastLogin(this);
        ColdStartTimer.markStartTime();
        checkAppUpgrade();
        ColdStartTimer.logElapsed("checkUpgrade");
        initX5();
        ColdStartTimer.logElapsed("initX5Web");
        initReport();
        initGiftService();
        QKServiceManager.getService(UserInformationService.class).refreshCurrentUser();
    }

    // Asks the gift service to refresh its gifts.
    private void initGiftService()
    {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2914, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        QKServiceManager.getService(GiftProvider.class).refreshGifts();
    }

    // Asks for phone-state and storage permissions only for a logged-in user and only while the
    // daily limit is not reached.
    private void requestStoragePermission() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2915, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (LoginHelper.checkLoginAndRedirect(this,false))
        {
            // Ask at most twice per day
            if(DailyCounter.isDailyLimitReached("key_app_storage_permissions",2)) {
                return;
            }
            // The count goes up before the dialog appears, so a request counts toward the limit
            // whatever the user answers.
            DailyCounter.incrementDailyCount("key_app_storage_permissions");
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.setLogging(false);
            // requestEach sends one Permission result per permission, and each granted one starts
            // X5 initialization again.
            rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Permission>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (sMethodTrampoline != null) {
                                PatchSettings s = sMethodTrampoline.invoke(1, 2957, this, new Object[]{d}, Void.TYPE);
                                if (s.skipCheck && !s.async) {return;}
                            }
                        }

                        @Override
                        public void onNext(Permission permission) {
                            handlePermissionResult(permission);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (sMethodTrampoline != null) {
                                PatchSettings s = sMethodTrampoline.invoke(1, 2959, this, new Object[]{e}, Void.TYPE);
                                if (s.skipCheck && !s.async) {return;}
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (sMethodTrampoline != null) {
                                PatchSettings s = sMethodTrampoline.invoke(1, 2960, this, new Object[0], Void.TYPE);
                                if (s.skipCheck && !s.async) {return;}
                            }
                        }
                        public void handlePermissionResult(Permission res) {
                            if (sMethodTrampoline != null) {
                                PatchSettings s = sMethodTrampoline.invoke(1, 2958, this, new Object[]{res}, Void.TYPE);
                                if (s.skipCheck && !s.async) {return;}
                            }
                            if (res.granted)
                                initX5();
                        }
                    });
        }
    }

    // Chooses the V3 usage tracker for reports.
    private void initReport() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2916, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        ReportUtil.setUsageDataTracker(ReportUtil.UsageTracker.V3);
    }


    // Starts X5 web environment setup. The callbacks only log when the core and the view finish,
    // and whether the X5 core is in use.
    private void initX5() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2917, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                if (sMethodTrampoline != null) {
                    PatchSettings s = sMethodTrampoline.invoke(1, 2961, this, new Object[0], Void.TYPE);
                    if (s.skipCheck && !s.async) {return;}
                }
                Log.i("xweb", "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                if (sMethodTrampoline != null) {
                    PatchSettings s = sMethodTrampoline.invoke(1, 2962, this, new Object[]{Boolean.valueOf(isX5Core)}, Void.TYPE);
                    if (s.skipCheck && !s.async) {return;}
                }
                Log.i("xweb", "onViewInitFinished  " + isX5Core);
            }
        });
    }

    // Rebuilds the interceptor list in a fixed order: the lifecycle callback first, then deep-link
    // handling. That order decides which one can consume the extras first.
    private void initTabList() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2918, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (intentHandlers == null)
            intentHandlers = new ArrayList<>();
        intentHandlers.clear();
        intentHandlers.add(new MainLifecycleCallback(this));
        intentHandlers.add(new DeepLinkInterceptor());
    }




    // Switches to the tab named in "field_target_tab". When "field_news_from" is "newuser", it
    // also refreshes the user, clears the new-user flag and gives that tab's fragment an
    // "automatch" argument. It returns false in every path.
    final boolean handleTargetTab(Activity activity, Bundle bundle) {
        if (bundle.containsKey("field_target_tab") )
        {
            String targetTab = bundle.getString("field_target_tab");
            if(TextUtils.equals(bundle.getString("field_news_from"),"newuser")) {
                QKServiceManager.getService(UserInformationService.class).refreshCurrentUser();
                PreferenceUtils.putBoolean(UserSessionManager.getUserId(), "key_newuser", false);
                EventPoster.postSimpleEvent();
                // The index comes from matching view tags, which works because tabViews and
                // fragments share indexes.
                int index = indexOfTab(targetTab);
                if(index >= 0) {
                    Fragment fragment = fragments[index];
                    Bundle arg = new Bundle();
                    arg.putBoolean("automatch", true);
                    fragment.setArguments(arg);
                    Log.d("wy_test_match","setArguments");
                }
            }
            BottomView view = findTabView(targetTab);
            // Clicking only an unselected tab avoids the re-select path, which would call onAction
            // on the fragment.
            if (view != null && !view.isSelected())
                view.performClick();
        }
        return false;
    }

    // Returns the first tab view whose tag equals the name, or null for an empty name or no match.
    private BottomView findTabView(String tabName) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2919, this, new Object[]{tabName}, BottomView.class);
            if (s.skipCheck && !s.async) {return (BottomView) s.payload;}
        }
        if (TextUtils.isEmpty(tabName))
            return null;
        int size = tabViews.size();
        for (int i = 0;i < size;i ++) {
            BottomView view = tabViews.get(i);
            if (view != null && TextUtils.equals(view.getTag(), tabName))
                return view;
        }
        return null;
    }

    // Same match as findTabView but returns the index, or -1.
    private int indexOfTab(String tabName) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2920, this, new Object[]{tabName}, Integer.TYPE);
            if (s.skipCheck && !s.async) {return ((Integer) s.payload).intValue();}
        }
        if (TextUtils.isEmpty(tabName))
            return -1;
        int size = tabViews.size();
        for (int i = 0;i < size;i ++) {
            BottomView view = tabViews.get(i);
            if (view != null && TextUtils.equals(view.getTag(), tabName))
                return i;
        }
        return -1;
    }

    // Sets up the pre-draw handle after creation. Clearing the window background removes one
    // full-screen layer from every draw.
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(4, 2921, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        super.onPostCreate(savedInstanceState);
        threadHandle = ThreadHelper.getInstance().runAfterPreDraw(this);
        getWindow().setBackgroundDrawable(null);
    }

    // A new intent for the running activity rebuilds the interceptors and dispatches its extras.
    // Tabs are not rebuilt.
    @Override
    protected void onNewIntent(Intent intent) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(4, 2922, this, new Object[]{intent}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        super.onNewIntent(intent);
        initTabList();
        dispatchBundle(intent.getExtras());
    }

    // Passes the extras to each interceptor in turn and stops at the first one that returns true.
    // Null extras are ignored.
    private void dispatchBundle(Bundle extras) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2923, this, new Object[]{extras}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (extras == null)
            return;
        for (ActivityInterceptor interceptor: intentHandlers)
        {
            if (interceptor.intercept(this, extras))
                return;
        }
    }

    // Status bar options that cannot be dismissed by touch or cancelled.
    @Override
    public Options getStatusBarConfig() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2924, this, new Object[0], Options.class);
            if (s.skipCheck && !s.async) {return (Options) s.payload;}
        }
        return new Options.Builder()
                .setDismissOnTouch(false).setCancelable(false)
                .build();
    }

    // Back is ignored while a logged-in user still sees the start page. Next the current fragment
    // may consume it. After that the first press shows a toast and a second press within 2000 ms
    // reports the page, clears sticky events and leaves.
    @Override
    public void onBackPressed() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2925, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (!TextUtils.isEmpty(LoginHelper.getToken()) && !startPageDismissed)
            return;
        if (fragments != null && fragments.length > 0 && currentIndex < fragments.length)
        {
            Fragment currentFragment = fragments[currentIndex];
            if (currentFragment instanceof BackInterceptor && ((BackInterceptor) (currentFragment)).onBack())
                return;
        }
        // A second press within two seconds exits
        if (System.currentTimeMillis() - lastBackTime > 2000)
        {
            ToastUtils.showToast("再按一次退出程序");
            lastBackTime = System.currentTimeMillis();
        }
        else
        {
            EventReporter.reportEventName(getCurrentPageName());
            EventPoster.clearStickyEvents();
            super.onBackPressed();
        }
    }

    // Fixed page name, used in the exit report.
    @NonNull
    @Override
    public String getCurrentPageName() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2934, this, new Object[0], String.class);
            if (s.skipCheck && !s.async) {return (String) s.payload;}
        }
        return "home";
    }

    // Code 1 picks the start page's exit path, new users through a user-meta fetch and others at
    // once, then repeats the login-dependent startup. Code 2 clears the deep-link destination,
    // reselects the default tab and shows a fresh start page.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EventCode event) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2926, this, new Object[]{event}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (event.code == 1)
        {
            // The flag defaults to true, so a user with no stored value goes through the meta
            // fetch, whose result reaches onSuccess or onFail.
            if( PreferenceUtils.getBoolean(UserSessionManager.getUserId(), "key_newuser", true)) {
                presenter.fetchUserMeta();
            }
            else
            {
                hideStartPage();
            }
            loadTabConfig();
            recordStartTime();
            AnalyticsHelper.postProfileSignTask(1);
            checkAppUpgrade();
            initX5();
            initIm();
        }
        else if (event.code == 2)
        {
            AnalyticsHelper.postProfileSignTask(2);
            PreferenceUtils.putString(DeepLinkRouter.destinationKey,"");
            selectLoggedInTab();
            startFragment = null;
            showStartPage();
        }
    }


    // Runs only for a logged-in user. It sets up the message client with the user's id and token,
    // registers receivers and the thread-update callback, then starts the message service.
    private void initIm() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2927, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (!LoginHelper.checkLoginAndRedirect(this, false)) {
            return;
        }
        ITMessageClient.Options options = new ITMessageClient.Options();
        options.setApp(11);
        options.setUid(LoginHelper.getUserId());
        options.setDevice("device");
        options.setToken(LoginHelper.getToken());
        ITMessageClient.init(getApplicationContext(), options);
        initImReceiver();
        initChatStatusReceiver();
        ITMessageClient.setThreadUpdateCallback(new ThreadUpdateDispatcher());
        QKServiceManager.getService(MessageService.class).registerSendProvider();
        QKServiceManager.getService(MessageService.class).init();
    }

    // Registers a receiver whose login and logout callbacks do nothing beyond the guard.
    private void initImReceiver() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2928, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        ITMessageClient.setImReceiver(new IMReceiver() {
            @Override
            public void onLogin(int errCode, String text) {
                if (sMethodTrampoline != null) {
                    PatchSettings s = sMethodTrampoline.invoke(1, 2963, this, new Object[]{Integer.valueOf(errCode), text}, Void.TYPE);
                    if (s.skipCheck && !s.async) {return;}
                }
            }

            @Override
            public void onLogout() {
                if (sMethodTrampoline != null) {
                    PatchSettings s = sMethodTrampoline.invoke(1, 2964, this, new Object[0], Void.TYPE);
                    if (s.skipCheck && !s.async) {return;}
                }
            }
        });
    }

    // Registers a connection status receiver whose callbacks do nothing beyond the guard.
    private void initChatStatusReceiver() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2929, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        ITMessageClient.registerStatusReceiver(new ChatManager.StatusReceiver() {

            @Override
            public void onConnect() {
                if (sMethodTrampoline != null) {
                    PatchSettings s = sMethodTrampoline.invoke(1, 2965, this, new Object[0], Void.TYPE);
                    if (s.skipCheck && !s.async) {return;}
                }
            }

            @Override
            public void onDisConnect() {
                if (sMethodTrampoline != null) {
                    PatchSettings s = sMethodTrampoline.invoke(1, 2966, this, new Object[0], Void.TYPE);
                    if (s.skipCheck && !s.async) {return;}
                }
            }
        });
    }

    // The event code holds the unread count, and negative values are ignored.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUnreadNumberEvent(EventPoster.CodeEvent event)
    {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2930, this, new Object[]{event}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (event != null && event.code >= 0)
        {
            updateBadge(event.code);
        }
    }

    // Clicks the first tab view that reports itself default-selected. It does nothing if none
    // does.
    private void selectLoggedInTab() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2931, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (tabViews != null && tabViews.size() > 0)
        {
            int size = tabViews.size();
            for (int i = 0; i < size; i ++)
            {
                BottomView item = tabViews.get(i);
                if (item.isDefaultSelected())
                {
                    item.performClick();
                    break;
                }
            }
        }
    }

    // A successful event carries a URL in message. It opens now if the start page is gone, or else
    // is held in pendingUserId, where a newer event replaces an older one.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventStatus event) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2932, this, new Object[]{event}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (event.success) {
            if (startPageDismissed)
                UrlOpener.openUrl(this, event.message);
            else
                pendingUserId = event.message;
        }
    }

    // A splash event dismisses the start page.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashEvent(EventPoster.SimpleEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2933, this, new Object[]{event}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        hideStartPage();
    }

    // Loads tab config on the thread pool. The listener sends the result to onTabsChanged.
    private void loadTabConfig() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2935, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        MainTabListener listener = new MainTabListener(this);
        ThreadPool.getInstance().execute(new TabLoader(listener));
    }

    // Rebuilds only when the loaded list differs from the one shown. It removes the old views and
    // fragments, builds the new ones and caches the list as JSON for the next start.
    final void onTabsChanged(List<MainTabModel> result) {
        if (!ListUtils.isSameTabList(result, mainTabs))
        {
            clearTabs();
            initTabs(result);
            saveTabs();
        }
    }

    // Writes the current tabs as JSON under the key that initTabs reads first. Nothing is written
    // when the list is empty.
    private void saveTabs() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2936, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (mainTabs != null && mainTabs.size() > 0)
        {
            PreferenceUtils.putString("key_main_tab", JSONUtils.toJson(mainTabs));
        }
    }

    // Takes every tab view out of the bar and removes every added fragment. The list fields
    // themselves are reset by the next initTabs.
    private void clearTabs() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2937, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (tabViews != null && tabViews.size() > 0)
        {
            int size = tabViews.size();
            for (int i = 0;i < size;i ++)
            {
                BottomView tabView = tabViews.get(i);
                mainBottomLayout.removeView(tabView);
                tabView.setVisibility(View.GONE);
            }
        }

        if (fragments != null && fragments.length > 0)
        {
            int count = fragments.length;
            for (int i = 0;i < count;i ++)
            {
                final Fragment tmpFragment = fragments[i];
                removeFragment(tmpFragment);
            }

        }
    }

    // Removes the fragment right away when it is added, and skips null or detached fragments.
    private void removeFragment(Fragment fragment) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2938, this, new Object[]{fragment}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (fragment != null && fragment.isAdded())
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }


    // Stores the request time that onResume uses for its day-change check, then runs the
    // cold-start task on the thread pool.
    private void recordStartTime() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2939, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        PreferenceUtils.putLong(CommonConstants.keyRequestColdStartTime, System.currentTimeMillis());
        ColdStartListener listener = new ColdStartListener() {
        };
        ThreadPool.getInstance().execute(new ColdStartTask(listener));
    }

    @Override
    protected void onPause() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(4, 2940, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        super.onPause();
    }

    // Checks for an app upgrade only for a logged-in user.
    private void checkAppUpgrade() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(2, 2941, this, new Object[0], Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (LoginHelper.checkLoginAndRedirect(this, false))
            AppUpgrader.getInstance(this).checkUpgrade(this, false, false);
    }

    // Any network state value other than 2 makes the message client reconnect.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChanged(ValueHolder event) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2942, this, new Object[]{event}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (event.getValue() != 2)
            ITMessageClient.reConnect();
    }

    // For the user-meta request, it stores the meta for the user. A finished new-user flow clears
    // the flag and dismisses the start page. Otherwise it opens the profile page and dismisses the
    // start page 500 ms later.
    @Override
    public void onSuccess(String url, Object info) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2943, this, new Object[]{url, info}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (url.startsWith("/v1/user/meta_my"))
        {
            UserMetaInfo userMeta = (UserMetaInfo) info;
            PreferenceUtils.putParcelable(LoginHelper.getUserId(), "key_user_metainfo", userMeta);
            if (userMeta.newUserFlowDone == 1)
            {
                PreferenceUtils.putBoolean(UserSessionManager.getUserId(), "key_newuser", false);
                hideStartPage();
            }
            else
            {
                RouteNavigator.navigate(this, "https://h5.example/userInfo/index.html?immersive=1");
                flHomeContent.postDelayed(new MainStatusTask(this), 500);
            }
        }
    }

    // Called by the delayed task after the profile page is opened on success.
    final void dismissStartOnUserInfo() {
        hideStartPage();
    }

    // If the user-meta request fails, it opens the profile page, and a delayed task dismisses the
    // start page 500 ms later.
    @Override
    public void onFail(String url, ApiException e) {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(1, 2944, this, new Object[]{url, e}, Void.TYPE);
            if (s.skipCheck && !s.async) {return;}
        }
        if (url.startsWith("/v1/user/meta_my"))
        {
            RouteNavigator.navigate(this, "https://h5.example/userInfo/index.html?immersive=1");
            flHomeContent.postDelayed(new MainConfigTask(this), 500);
        }
    }

    // Called by the delayed task after the failure path opens the profile page.
    final void dismissStartOnUserInfoFail() {
        hideStartPage();
    }

    // Page reporting is turned off for this screen.
    @Override
    protected boolean shouldReportPage() {
        if (sMethodTrampoline != null) {
            PatchSettings s = sMethodTrampoline.invoke(4, 2894, this, new Object[0], Boolean.TYPE);
            if (s.skipCheck && !s.async) {return ((Boolean) s.payload).booleanValue();}
        }
        return false;
    }

    // Entry point for the idle task that asks for permissions.
    final void requestPermissionsDeferred() {
        requestStoragePermission();
    }

    // Entry point for the deferred startup of the other components.
    final void initOtherComponentsDeferred() {
        initOtherComponents();
    }
}
