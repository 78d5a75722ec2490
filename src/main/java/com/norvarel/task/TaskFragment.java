/*
 * Shows a web page inside a refreshable status view. onCreate builds the page URL from the
 * task_url argument plus H5Version and from query parameters. initView binds the views and posts
 * ConfigViewsTask, whose configViews adds the web view, attaches listeners and loads the URL. Page
 * callbacks switch stateView between content, error and no-network, and pause, resume and hide
 * events tell the page it is gone or visible. Alipay and weixin links go to an external activity.
 * Most methods first offer their call to sMethodTrampoline when it is set, and return early when
 * the settings have skipCheck true and async false, using payload as any return value.
 */
package com.norvarel.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.behavior.BehaviorRecorder;
import com.norvarel.behavior.item.EventBehaviorItem;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.common.base.BaseFragment;
import com.norvarel.open.common.base.BrowserBaseX5WebView;
import com.norvarel.open.common.event.EventCode;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.common.utils.StatusBarUtils;
import com.norvarel.open.common.utils.ToastUtils;
import com.norvarel.open.common.view.MultipleStatusView;
import com.norvarel.open.common.web.InterceptableWebView;
import com.norvarel.qu.open.web.qruntime.interfaces.IPageLifeCycleListener;
import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.utils.ColorUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("qt_friend_ship://com.norvarel.friendship/fragment/home/task")
public class TaskFragment extends BaseFragment implements IPageLifeCycleListener, IWebChromeClientListener {
    /**
     * Static, so one value serves every instance; the anonymous listeners built in setupListeners
     * read this same field and pass themselves as the target.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Created in configViews, not in onCreate or initView, so it stays null until the posted
     * ConfigViewsTask has run; most callbacks below check it for null before use.
     */
    BrowserBaseX5WebView webView;

    /**
     * Final page address built in onCreate; it stays null when the fragment has no arguments, and
     * keeps the raw task_url when that value is empty.
     */
    private String url;

    /**
     * Gates pull-to-refresh: setupListeners passes it to setEnableRefresh, and the touch listener
     * only toggles the refresh layout while it is true.
     */
    private boolean refreshOnTop = false;
    /**
     * Set by pageFinish and never cleared here; onPause and onResume send page-state notifications
     * only once it is true.
     */
    private boolean pageFinished = false;

    /**
     * These three fields are filled by ButterKnife.bind in initView through
     * TaskFragment_ViewBinding, and are set back to null by its unbind.
     */
    @BindView(R2.id.refresh_task)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.task_state)
    MultipleStatusView stateView;
    @BindView(R2.id.status_bar_view)
    View statusBar;

    private boolean firstPage = true;
    /**
     * Starts true and is set again by loadPage; pageFinish swaps stateView to content only while
     * it is true.
     */
    private boolean loading = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // On a skip, onCreate returns before super.onCreate, so none of the URL building below
        // happens and url stays null.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12818, this,
                new Object[]{savedInstanceState}, void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments, url stays null.
        if (arguments == null) {
            return;
        }
        String taskUrl = arguments.getString("task_url");
        Log.i("xxq", "任务中心地址: " + taskUrl);
        // Only a non-empty address gets query parameters; an empty or missing one is stored
        // unchanged.
        if (!TextUtils.isEmpty(taskUrl)) {
            Uri.Builder builder = Uri.parse(taskUrl).buildUpon();
            // The stored H5 version is appended only when it is non-empty.
            String h5Version = PreferenceUtils.getString("key_h5_url_version", "my_test_url");
            if (!TextUtils.isEmpty(h5Version)) {
                builder.appendQueryParameter("H5Version", h5Version);
            }

            // takeNewsFrom removes field_news_from from the arguments, so the value read here is
            // gone for later onResume and onHiddenChanged calls unless the key is put back.
            String from = takeNewsFrom();
            if (!TextUtils.isEmpty(from)) {
                builder.appendQueryParameter("from", from);
            }
            // For task_url tasks?a=1 with version v2 and from feed, the result is
            // tasks?a=1&H5Version=v2&from=feed; Uri.Builder encodes the appended values.
            taskUrl = builder.build().toString();
        }

        url = taskUrl;
    }

    @Override
    public int getLayoutId() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12820, this,
                new Object[0], int.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }


        // The layout must contain the three ids that TaskFragment_ViewBinding looks up.
        return R.layout.layout_fragment_task;
    }

    @Override
    public void initView() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12821, this,
                new Object[0], void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        // Binding has to happen before the post below, because configViews and setupListeners use
        // stateView, statusBar and refreshLayout.
        ButterKnife.bind(this, contentView);
        // View.post runs configViews on a later pass of the main thread's message queue instead of
        // inside initView; until then webView is null.
        contentView.post(new ConfigViewsTask(this));
    }

    /**
     * Run from ConfigViewsTask.run. It inflates the web view layout without a parent, takes the
     * web view from it, adds that web view to stateView so it fills it, then wires listeners and
     * starts the load.
     */
    final void configViews() {
        Log.e("k7_cold_start", "configViews: webview add");
        View view = hostActivity.getLayoutInflater().inflate(R.layout.layout_x5, null);

        webView = view.findViewById(R.id.web);

        final ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stateView.addView(webView, params);
        setupListeners();
    }

    private void setupListeners() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 12822, this,
                new Object[0], void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        // The load starts before this fragment registers as the page-lifecycle and chrome listener
        // on the lines that follow.
        loadPage();

        webView.setPageLifeCycleListener(this);
        webView.setWebChromeClientListener(this);
        webView.setContext(hostActivity);
        // A hardware layer is requested only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }

        // The spacer view takes the system status bar height from StatusBarUtils; setLayoutParams
        // is called so the changed height is applied.
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        //高度为状态栏高度
        layoutParams.height = StatusBarUtils.getStatusBarHeight(BaseApplication.getInstance());
        statusBar.setLayoutParams(layoutParams);

        // With refreshOnTop false, the pull gesture starts disabled.
        refreshLayout.setEnableRefresh(refreshOnTop);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12846, this,
                        new Object[]{refreshLayout}, void.class);

                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }


                // A pull-to-refresh only calls showError; it does not call loadPage.
                showError();
            }
        });
        stateView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12847, this,
                        new Object[]{v}, void.class);

                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }


                // Retry first puts stateView into its loading state, then reloads the same url;
                // pageFinish or pageError later replaces that state.
                stateView.showLoading();
                loadPage();
            }
        });
        // The touch listener toggles pull-to-refresh from the web view's scroll position.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12848, this,
                        new Object[]{v, event}, boolean.class);

                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (boolean) patchSettings.payload;
                    }
                }


                // Only ACTION_MOVE is inspected: refresh is enabled while the page sits at the top
                // (scrollY 0) and disabled once it scrolls, for example at scrollY 120.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        //仅在页面顶部时允许下拉刷新
                        if (refreshOnTop && webView != null) {
                            if (webView.getScrollY() == 0) {
                                refreshLayout.setEnabled(true);
                            } else {
                                refreshLayout.setEnabled(false);
                            }
                        }
                        break;
                }

                // Returning false leaves the event unconsumed, so the web view still scrolls and
                // handles taps itself.
                return false;
            }
        });
        // The H5 listener lets the page recolor the status bar spacer; back interception runs only
        // the sMethodTrampoline guard.
        webView.setWebViewH5Listener(new InterceptableWebView() {

            @Override
            public void setStatusColor(final String color) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12849, this,
                        new Object[]{color}, void.class);

                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }


                if (webView != null) {
                    // Posting through the web view queues applyStatusColor on that view's UI
                    // thread, where views may be changed.
                    webView.post(() -> applyStatusColor(color));
                }
            }

            final void applyStatusColor(String color) {
                // An empty color or a missing status bar leaves the background as it is.
                if (!TextUtils.isEmpty(color) && statusBar != null) {
                    statusBar.setBackgroundColor(ColorUtils.parseColor(hostActivity, color, R.color.white));
                }
            }

            @Override
            public void setInterceptBack(BackInterceptListener listener) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12850, this,
                        new Object[]{listener}, void.class);

                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }


            }
        });
    }

    private void loadPage() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 12823, this,
                new Object[0], void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        // loading is set even when webView is null, so the next pageFinish will show content.
        loading = true;
        if (webView != null) {
            // Each load is recorded with an extra such as home_task_url--> followed by url, since
            // getPageName returns home_task unless sMethodTrampoline supplies another name.
            BehaviorRecorder.addRecord(new EventBehaviorItem.EventItemBuilder("webview_load")
                    .setExtra(getPageName() + "_url-->" + url)
                    .build());
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12829, this,
                new Object[0], void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        super.onPause();
        // Only a page that has finished loading is told it is gone.
        if (pageFinished && webView != null) {
            webView.notifyPageState("gone");
        }
    }

    @Override
    public void onDestroy() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12831, this,
                new Object[0], void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        super.onDestroy();
        // Tear-down order: clear the context, stop loading, detach from stateView, then destroy;
        // removeAllViews runs only when a parent was found.
        if (webView != null) {
            webView.setContext(null);
            webView.stopLoading();

            ViewGroup parentView = (ViewGroup) webView.getParent();
            if (parentView != null) {
                parentView.removeView(webView);
                webView.removeAllViews();
            }
            webView.destroy();
        }

        // The registration is checked first, so unregister is only called for a registered
        // subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean isExternalScheme(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 12832, this,
                new Object[]{url}, boolean.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }


        return url.startsWith("alipay") || url.startsWith("weixin");
    }

    /**
     * Delivered on the main thread for every posted EventCode, whatever its value; nothing happens
     * before the web view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EventCode eventCode) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12833, this,
                new Object[]{eventCode}, void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        if (webView != null) {
            showError();
            webView.notifyLoginState();
        }
    }

    @Override
    public void onResume() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12834, this,
                new Object[0], void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        super.onResume();

        // takeNewsFrom runs before the check below, so a from value is used up even when nothing
        // is sent to the page.
        String from = takeNewsFrom();
        // visible is sent only after a page has finished and while the fragment is visible to the
        // user, and a pending from value is sent first.
        if (pageFinished && webView != null && isVisibleToUser()) {
            if (!TextUtils.isEmpty(from)) {
                webView.notifyPageFrom(from);
            }
            webView.notifyPageState("visible");
        }

        // The web view is resumed on every onResume, even before any page has finished.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12835, this,
                new Object[]{hidden}, void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        super.onHiddenChanged(hidden);
        String from = takeNewsFrom();

        // Unlike onPause and onResume, this sends the state without waiting for pageFinished:
        // hidden true sends gone, false sends visible.
        if (webView != null) {
            if (!hidden && !TextUtils.isEmpty(from)) {
                webView.notifyPageFrom(from);
            }
            webView.notifyPageState(hidden ? "gone" : "visible");
        }
    }

    private String takeNewsFrom() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 12836, this,
                new Object[0], String.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }


        // The method returns null when the arguments lack the key (Bundle.getString's default),
        // and an empty string only when there are no arguments. Callers test the result with
        // TextUtils.isEmpty, which treats both cases as absent.
        String from = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            //读取后移除, 只使用一次
            from = arguments.getString("field_news_from");
            arguments.remove("field_news_from");
        }
        return from;
    }

    public void showError() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12837, this,
                new Object[0], void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


    }

    @Override
    public void onProgressChanged(int newProgress) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12827, this,
                new Object[]{newProgress}, void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


    }

    @Override
    public void onTitleChanged(String title) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12828, this,
                new Object[]{title}, void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


    }

    @Override
    public void pageError(View view, String errorUrl) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12840, this,
                new Object[]{view, errorUrl}, void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        // stateView can be null after unbind. With a network the generic error view is chosen;
        // without one, the no-network view.
        if (stateView != null) {
            if (NetworkUtil.isNetworkAvailable(hostActivity)) {
                stateView.showError();
            } else {
                stateView.showNoNetwork();
            }
        }
    }

    @Override
    public void pageStart(View view, String url, Bitmap favicon) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12841, this,
                new Object[]{view, url, favicon}, void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


    }

    @Override
    public void pageFinish(View view, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12842, this,
                new Object[]{view, url}, void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        // Marking the page finished lets onPause and onResume start sending page states.
        pageFinished = true;
        if (firstPage) {
            firstPage = false;
        }
        if (loading) {
            stateView.showContent();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12843, this,
                new Object[]{view, url}, boolean.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }


        // Only alipay or weixin URLs are intercepted, and only once webView exists; any other URL
        // returns false, and the web view loads it.
        if (isExternalScheme(url) && webView != null) {
            // The current load is stopped only when the callback's view is a WebView.
            if (view instanceof WebView) {
                ((WebView) view).stopLoading();
            }

            // The web view is hidden before the external app starts, and shown again when
            // startActivity fails.
            webView.setVisibility(View.GONE);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                webView.setVisibility(View.VISIBLE);
                // The toast names the app that matches the URL's prefix.
                if (url.startsWith("alipay")) {
                    ToastUtils.showToast("未检测到支付宝");
                } else if (url.startsWith("weixin")) {
                    ToastUtils.showToast("未检测到微信");
                }
                // On failure returns true, so the web view does not try to load the alipay or
                // weixin URL itself.
                return true;
            }
            // After a successful start the URL is consumed, and the web view stays GONE.
            return true;
        }
        return false;
    }

    @Override
    public void onVisible(boolean visible, boolean reSelected) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12844, this,
                new Object[]{visible, reSelected}, void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        super.onVisible(visible, reSelected);
    }

    @Override
    public boolean isUseEventBus() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12819, this,
                new Object[0], boolean.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }


        return true;
    }

    @Override
    public String getPageName() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12839, this,
                new Object[0], String.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }


        // Page name used in the load record that loadPage builds.
        return "home_task";
    }

    @Override
    public void initData(final Bundle state) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12824, this,
                new Object[]{state}, void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


    }

    @Override
    public void initListener() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12825, this,
                new Object[0], void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


    }

    @Override
    public void loadData() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12826, this,
                new Object[0], void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


    }


}
