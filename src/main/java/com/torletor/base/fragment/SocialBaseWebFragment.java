/*
 * Shows a web page inside a fragment. The address comes from the fragment arguments or the host
 * activity's intent, and its "engine" query parameter picks one of two layouts. onCreate must fill
 * url first, because layout choice, toolbar setup and loading all read it. The web view reports
 * back through this fragment as page-lifecycle, chrome-client and H5 listener, so title, progress
 * and link events reach the fragment's views. Visibility changes and ad video and ad load events
 * go out to the page as named JavaScript handler calls, and picked images are uploaded before the
 * page's result callback is told.
 */
package com.torletor.base.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norvarel.agile.exception.ApiException;
import com.norvarel.bridge.base.commoninterface.IQRuntimeActivity;
import com.norvarel.bridge.function.ad.CpcAdReportEntity;
import com.norvarel.bridge.function.ad.ICpcNativeAdInteractionActivity;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.common.ApplicationProvider;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.common.R;
import com.norvarel.open.common.router.RouteUrls;
import com.norvarel.open.common.spi.user.UserCallback;
import com.norvarel.open.common.web.InterceptableWebView;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.ui.toolbar.QToolBar;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.norvarel.qu.open.utlis.UrlUtils;
import com.norvarel.qu.open.web.bridge.basic.OnReturnValue;
import com.norvarel.qu.open.web.qruntime.interfaces.IPageLifeCycleListener;
import com.norvarel.qu.open.web.qruntime.interfaces.IWebChromeClientListener;
import com.torletor.modle.MatchResultListener;
import com.torletor.utils.PhoneUtils;
import com.torletor.webview.SocialWebViewApi;

import java.lang.reflect.Method;

/**
 * 浏览器基类
 */
@Route("qt_friend_ship://uniform/fragment/fragment_web")
public class SocialBaseWebFragment extends PhotoBaseFragment implements
        View.OnClickListener, IQRuntimeActivity, ICpcNativeAdInteractionActivity,
        InterceptableWebView, IPageLifeCycleListener, IWebChromeClientListener {

    /**
     * Set once in onCreate by getIntentUrl and may stay null when no address was passed; layout
     * choice, back rules, loadPageData and onDestroyView all read it.
     */
    protected String url;
    private ProgressBar progressBar;
    private QToolBar toolBar;
    private SystemBarTintManager statusBarTintManager;
    /**
     * Found by id in initWebView and null until onViewCreated, which is why most callbacks check
     * it before use.
     */
    public SocialWebViewApi webView;

    /**
     * Set through setInterceptBack; while non-null it takes every back press before the page
     * history is consulted.
     */
    private InterceptableWebView.BackInterceptListener interceptBackListener;


    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Runs while the view is built, after onCreate has filled url: a url without engine=1 gets
     * fragment_web_x5, while engine=1 or an unparsable url gets fragment_web.
     */
    @Override
    public int getLayoutId() {
        if (handleCameraResult()) {
            Log.i("wy_web", "x5");
            return R.layout.fragment_web_x5;
        }
        Log.i("wy_web", "no x5");
        return R.layout.fragment_web;
    }

    /**
     * True for any parsed url whose engine parameter is not exactly "1", including when the
     * parameter is absent; false only for engine=1 or a url RouteUrls cannot parse.
     */
    public boolean handleCameraResult() {
        Uri uri = RouteUrls.parseUri(url);
        if (uri == null) {
            return false;
        }
        String engineType = uri.getQueryParameter("engine");
        return !TextUtils.equals(engineType, "1");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled here so that getLayoutId and initToolBar, which run later, see the address.
        url = getIntentUrl();
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // The web view is set up and the progress bar found before loadPageData runs, so the first
        // progress and finish callbacks find both fields set.
        initWebView(rootView);

        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_web_progress);
        initToolBar(rootView);
        loadPageData();
    }

    private void initWebView(@NonNull View rootView) {
        // The fragment registers itself in four roles and the user agent suffix is added before
        // any page is loaded.
        webView = (SocialWebViewApi) rootView.findViewById(R.id.q_web_view);
        webView.setFragment(this);
        webView.setPageLifeCycleListener(this);
        webView.setWebChromeClientListener(this);
        webView.appendUserAgentSuffix();
        webView.setWebViewH5Listener(this);
    }

    private void initToolBar(View rootView) {
        toolBar = (QToolBar) rootView.findViewById(R.id.q_toolbar);
        toolBar.setBackActionClickListener(this);
        toolBar.setBackgroundColor(getResources().getColor(R.color.q_white));

        View backBtn = toolBar.findViewById(R.id.btn_back);
        // The button stays visible only when isCanBackPressed allows it; for example
        // "...?canbackpressed=1" hides it and also makes onBack swallow the press.
        if (!isCanBackPressed()) {
            backBtn.setVisibility(View.GONE);
        }
    }

    /**
     * True when url cannot be parsed or the parameter is empty or "0"; any other value, such as
     * "1", gives false.
     */
    public boolean isCanBackPressed() {
        Uri uri = RouteUrls.parseUri(url);
        if (uri == null) {
            return true;
        }
        String val = uri.getQueryParameter("canbackpressed");
        return TextUtils.isEmpty(val) || TextUtils.equals(val, "0");
    }


    @Override
    public void setToolBarColor(int mainTitleColor, int rightTitleColor) {
        if (toolBar != null) {
            toolBar.setBackgroundColor(rightTitleColor);
            toolBar.setMainTitleColor(mainTitleColor);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        if (toolBar != null) {
            toolBar.setMainTitle(title);
        }
    }

    @Override
    public void setStatusColor(String colorString) {
    }

    public String getIntentUrl() {
        // A route (start page, RouteNavigator) hands the address on as the "pageUrl" argument.
        Bundle args = getArguments();
        // Arguments take priority; without them the activity intent's WEBVIEW_URL extra is used,
        // which may itself be null.
        if (args != null && args.getString("pageUrl") != null) {
            return args.getString("pageUrl");
        }
        return getActivity().getIntent().getStringExtra(Const.WEBVIEW_URL);
    }

    /**
     * 加载页面数据
     */
    protected void loadPageData() {
        String url = this.url;
        // The mode defaults to 1 when the extra is absent. Mode 2 hides the toolbar and makes the
        // window full screen. Mode 3, or "fullscreen=1" anywhere in the url, only hides the
        // toolbar. For example, mode 1 with "...?fullscreen=1" hides the toolbar but leaves the
        // window flags alone.
        int h5Mode = getActivity().getIntent().getIntExtra(Const.WEBVIEW_MODE, 1);

        if (h5Mode == 2) {
            hideToolBar();
            setFullScreen(true);
        }
        if (h5Mode == 3 || (url != null && url.contains("fullscreen=1"))) {
            hideToolBar();
        }

        // The status bar is tinted only when the custom extra is set, and translucency defaults to
        // true. Both colours are resource ids with defaults, and isOnlyNeedSupprotM is passed as
        // false, so on M and later the status bar icons turn light.
        boolean isSupportCustomStatusBar = getActivity().getIntent().getBooleanExtra(Const.WEBVIEW_SUPPORT_CUSTOM_STATUS_BAR, false);
        boolean isSupportTranslucentStatusBar = getActivity().getIntent().getBooleanExtra(Const.WEBVIEW_SUPPORT_TRANSLUCENT_STATUS_BAR, true);
        if (isSupportCustomStatusBar) {
            int statusBarColor = getActivity().getIntent().getIntExtra(Const.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE, R.color.q_bg_system_bar);
            int statusBarColorM = getActivity().getIntent().getIntExtra(Const.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE_M, R.color.q_white_ff);
            applyStatusBar(getActivity(), statusBarColor, statusBarColorM, false, isSupportTranslucentStatusBar);
        }

        if (!TextUtils.isEmpty(url) && webView != null) {
            // When the view already shows the same address, it reloads that page rather than
            // loading it again by url.
            if (url.equals(webView.getUrl())) {
                webView.reload();
            } else {
                webView.loadUrl(url);
            }

            // 注册广告事件回调
            injectAdJsInterface();
        }
    }

    @SuppressLint("JavascriptInterface")
    private void injectAdJsInterface() {
        try {
            Class chromeLikeClass = Class.forName("com.iclicash.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike");
            Class<?> adBrowser = Class.forName("com.iclicash.advlib.ui.front.ADBrowser");
            Method method = adBrowser.getDeclaredMethod("getADJavaScriptInterface", Context.class, chromeLikeClass);
            Object js = method.invoke(null, QApp.get().getContext(), null);
            webView.addJavascriptInterface(js, "cpcAndroid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void applyStatusBar(Activity activity, int StatusBarTintResource, int StatusBarTintResourceM, boolean isOnlyNeedSupprotM, boolean isSupprotTransStatusBar) {
        try {
            // The translucent status flag is set before the tint manager is created, and only on
            // KitKat and later when translucency was asked for.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isSupprotTransStatusBar) {
                setTranslucentFlag(activity, true);
            }
            this.statusBarTintManager = new SystemBarTintManager(activity);
            this.statusBarTintManager.setStatusBarTintEnabled(true);

            // On M and later the M resource and decor flags are used; older versions get only the
            // other tint resource. Any exception is swallowed, which can leave the bar half
            // styled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusBarTintManager.setStatusBarTintResource(StatusBarTintResourceM);

                // With the flag true the layout goes full screen and stable without light icons;
                // with it false the bar gets light status bar icons plus a full-screen layout.
                if (isOnlyNeedSupprotM) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                statusBarTintManager.setStatusBarTintResource(StatusBarTintResource);
            }
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentFlag(Activity activity, boolean translucent) {
        try {
            // The attributes are read, changed and written back, because the flags take effect
            // only through setAttributes; clearing touches only the translucent bit.
            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            if (translucent) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            window.setAttributes(winParams);
        } catch (Exception e) {
        }
    }

    @Override
    public void onVisible(boolean firstVisible, boolean isFragmentVisible) {
        super.onVisible(firstVisible, isFragmentVisible);

        // The view resumes first, and the page is told through "onWindowResume" afterwards.
        if (webView != null) {
            webView.onResume();
            webView.callHandler("onWindowResume", (OnReturnValue) null);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // The page is told through "onWindowPause" while the view still runs, and only then are
        // the view and its timers paused.
        if (webView != null) {
            webView.callHandler("onWindowPause", (OnReturnValue) null);
            webView.onPause();
            webView.pauseTimers();
        }
    }

    protected void setFullScreen(boolean fullScreen) {
        // Sets one of FULLSCREEN and FORCE_NOT_FULLSCREEN and clears the other, so only one is
        // ever active; nothing changes when the activity has no intent.
        if (getActivity().getIntent() != null) {
            if (fullScreen) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    @Override
    public boolean onBack() {
        if (interceptBackListener != null) {
            interceptBackListener.onInterceptBack();
            return true;
        }
        if (webView.goBackInHistory()) {
            return true;
        }
        if (!isCanBackPressed()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void hideToolBar() {
        if (toolBar != null) {
            toolBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToolBar() {
        if (toolBar != null) {
            toolBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (UrlUtils.isUrlExists(url)) {
            UrlUtils.removeUrl(url);
        }
        if (webView != null) {
            webView.stopLoading();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView((View) webView);
                webView.removeAllViews();
            }
            webView.destroy();
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
    }


    @Override
    public void pageError(View view, String failingUrl) {

    }

    @Override
    public void pageStart(View webView, String url, Bitmap favicon) {

    }

    @Override
    public void pageFinish(View view, String finishUrl) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {
        if (shouldOpenExternally(url)) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Logger.error("ActivityNotFoundException: " + e.getLocalizedMessage());
                if (url.startsWith("alipay")) {
                    Toast.makeText(ApplicationProvider.getContext(), "未检测到支付宝", Toast.LENGTH_SHORT).show();
                    finishActivity();
                } else if (url.startsWith("weixin")) {
                    Toast.makeText(ApplicationProvider.getContext(), "未检测到微信", Toast.LENGTH_SHORT).show();
                    finishActivity();
                }
            }
            return true;
        }

        return false;
    }

    private boolean shouldOpenExternally(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("alipay")) {
            return true;
        }

        if (url.startsWith("weixin")) {
            return true;
        }

        if (url.startsWith("qruntime")) {
            return true;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return true;
        }

        return false;
    }

    @Override
    public void onVideoComplete() {
        if (webView != null) {
            webView.callHandler("onCompleteShowCPCVideoAD", (OnReturnValue) null);
        }
    }

    @Override
    public void onExitWhenVideoNotComplete() {
        if (webView != null) {
            webView.callHandler("onExitWhenVideoNotComplete", (OnReturnValue) null);
        }
    }

    @Override
    public void onAdLoadResult(int errorNo, int adSource) {
        if (webView != null) {
            // The error number and ad source are serialized by JSONUtils into one JSON string,
            // which is the only argument to "onAdLoadResult".
            String json = JSONUtils.toJSON(new CpcAdReportEntity.AdShowResult(errorNo, adSource));
            webView.callHandler("onAdLoadResult", new String[]{json});
        }
    }

    @Override
    public ViewGroup getRootView() {
        return (ViewGroup) contentView;
    }

    @Override
    public void setInterceptBack(BackInterceptListener listener) {
        this.interceptBackListener = listener;
    }

    @Override
    protected void onImageReady(Uri uri) {
        String imagePath = PhoneUtils.getPathFromUri(uri, getActivity());
        if(TextUtils.isEmpty(imagePath)) {
            if(resultCallback != null) {
                resultCallback.onError("onImageResult error");
            }
            return;
        }
        QKServiceManager.getService(UserCallback.class).uploadImage(imagePath, new MatchResultListener() {

            @Override
            public void onSuccess(String path, Object result) {
                resultCallback.onSuccess(path);
            }

            @Override
            public void onFail(String path, ApiException e) {
                resultCallback.onError(e.getMessage());
            }
        });
    }
}
