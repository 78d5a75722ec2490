/*
 * Configures and owns one BaseWebView for a page. init stores the view, then applies view flags,
 * WebSettings, a user-agent suffix and cookie acceptance, in that order. The accessors, visibility
 * handling, back navigation and recycle all then work on that same stored view. Every public
 * method first consults the shared static sMethodTrampoline with its own numeric id; when the
 * returned PatchSettings has skipCheck set and async clear, the method returns that payload, or
 * simply returns, instead of running its own body. recycle destroys the view and nulls the field,
 * so methods that dereference webView without a check must not run after it.
 */
package com.norvarel.qu.open.web.base;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.ToastUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.lang.reflect.Method;

public class BaseWebViewManager {

    /**
     * Shared by all instances; when it is null, every method goes straight to its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    protected BaseWebView webView;
    /**
     * Set by onVisibilityChanged: true after the view is paused for GONE or INVISIBLE, false after
     * it is resumed for VISIBLE.
     */
    private boolean isPause = false;
    private boolean enableCache = true;
    /**
     * Read only in initWebView, so changing it after init has no effect unless initWebView runs
     * again.
     */
    private boolean enableHardware = true;
    public boolean canScroll = true;
    /**
     * Holds the first non-empty URL given to setOriginUrl; later calls do not replace it.
     */
    private String originUrl;

    /**
     * Order matters: webView must be assigned before the init steps run, since each one
     * dereferences it. initUserAgent, like initWebSetting, does nothing when getSettings() is
     * null.
     */
    public void init(BaseWebView webView) {
        // The trampoline check comes before the field assignment, so a skipped call leaves webView
        // unset and none of the init steps run.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10192, this, new Object[]{webView}, void.class);
            if (patch.skipCheck && !patch.async) return;
        }
        this.webView = webView;
        initWebView();
        initWebSetting();
        initUserAgent();
        initCookie();
    }

    public void initWebView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10193, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) return;
        }
        // Software layering is applied only when the view is hardware accelerated and hardware use
        // was turned off through setEnableHardware; otherwise the layer type is left unchanged.
        if (webView.isHardwareAccelerated() && !enableHardware) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Removes three named JavaScript interfaces from the view; any Throwable is caught and
        // printed so the remaining setup still runs.
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        webView.setHorizontalScrollBarEnabled(false);
        // Returning true consumes every long press, so the view's default long-press handling
        // never runs unless the listener's own trampoline supplies a different result.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            // Separate from the outer class's field, so the listener is hooked independently of
            // the manager.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public boolean onLongClick(View view) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 10211, this, new Object[]{view}, boolean.class);
                    if (patch.skipCheck && !patch.async) return (Boolean) patch.payload;
                }
                return true;
            }
        });
    }

    public WebSettings initWebSetting() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10194, this, new Object[0], WebSettings.class);
            if (patch.skipCheck && !patch.async) return (WebSettings) patch.payload;
        }
        // When settings are null, setup stops after a toast and null is returned, so anyone using
        // the return value must handle null.
        WebSettings webSettings = webView.getSettings();
        if (webSettings == null) {
            ToastUtils.showToast("发生了一些错误，部分功能不可用，建议重启当前页面！");
            return null;
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL); // 字体不跟随系统变化

        // cache
        File file = webView.getContext().getCacheDir();
        // getCacheDir can return null, and then the database and app cache paths keep their
        // defaults while the other settings are still applied; a cache dir of "/x/cache" gives the
        // path "/x/cache/qukan".
        if (file != null) {
            String appCachePath = file.getAbsolutePath() + File.separator + "qukan";
            webSettings.setDatabasePath(appCachePath);
            webSettings.setAppCachePath(appCachePath);
        }

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 在WebView中启用文档本地存储API,默认false
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true); // Web数据库API,默认false
        webSettings.setAppCacheEnabled(true);
        // 52428800 bytes is 50 × 1024 × 1024, that is 50 MiB.
        webSettings.setAppCacheMaxSize(52428800L);

        // Each call is guarded by API level so it only runs where the platform has it:
        // gesture-required media playback from API 17, mixed-content compatibility mode from API
        // 21, and hidden zoom controls above API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }

        return webSettings;
    }

    public void initUserAgent() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10195, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) return;
        }
        if (webView.getSettings() == null) return;
        // Appends to the current user-agent string, so each call adds the suffix again; with
        // version code 123, "Mozilla/5.0 ..." becomes "Mozilla/5.0 ... quapp_android
        // quapp_version_123".
        StringBuilder builder = new StringBuilder(webView.getSettings().getUserAgentString());
        builder.append(" quapp_android quapp_version_" + AppUtil.getVersionCode());
        webView.getSettings().setUserAgentString(builder.toString());
    }

    public void initCookie() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10196, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) return;
        }
        // CookieManager is process-wide, so accepting cookies here affects every WebView in the
        // app; third-party cookies are enabled only for this view, and only on API 21 and above.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Beyond the trampoline check there is no body, so without a trampoline the call does nothing;
     * the same holds for onDetachedFromWindow.
     */
    public void onWindowVisibilityChanged(int visibility) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10197, this, new Object[]{visibility}, void.class);
            if (patch.skipCheck && !patch.async) return;
        }
    }

    public void onDetachedFromWindow() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10199, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) return;
        }
    }

    public void onVisibilityChanged(int visibility) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10198, this, new Object[]{visibility}, void.class);
            if (patch.skipCheck && !patch.async) return;
        }
        // onPause and onResume are looked up reflectively on WebView and invoked on the stored
        // view; a failure is logged and isPause is still updated, while any visibility other than
        // the three handled values leaves both untouched.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            try {
                Method OnPause = WebView.class.getMethod("onPause");
                OnPause.invoke(webView);
            } catch (Exception e) {
                Logger.error(e);
            }
            isPause = true;
        } else if (visibility == View.VISIBLE) {
            try {
                Method OnResume = WebView.class.getMethod("onResume");
                OnResume.invoke(webView);
            } catch (Exception e) {
                Logger.error(e);
            }
            isPause = false;
        }
    }

    /**
     * Without a trampoline payload this always returns false, and request is not read by this
     * body.
     */
    public boolean saveCacheResource(boolean request) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10200, this, new Object[]{request}, boolean.class);
            if (patch.skipCheck && !patch.async) return (Boolean) patch.payload;
        }
        return false;
    }

    public void setOriginUrl(String originUrl) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10201, this, new Object[]{originUrl}, void.class);
            if (patch.skipCheck && !patch.async) return;
        }
        // Only the first non-empty value sticks: setOriginUrl("a") then setOriginUrl("b") leaves
        // "a"; a first call with null or "" leaves the field empty, so a later call can still set
        // it.
        if (TextUtils.isEmpty(this.originUrl)) {
            this.originUrl = originUrl;
        }
    }

    public WebView getWebView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10202, this, new Object[0], WebView.class);
            if (patch.skipCheck && !patch.async) return (WebView) patch.payload;
        }
        return webView;
    }

    public Activity getActivity() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10203, this, new Object[0], Activity.class);
            if (patch.skipCheck && !patch.async) return (Activity) patch.payload;
        }
        // Casts the view's context to Activity, which throws ClassCastException if the view was
        // built with a non-Activity context.
        return (Activity) webView.getContext();
    }

    public String getOriginUrl() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10204, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) return (String) patch.payload;
        }
        return originUrl;
    }

    public boolean goBackPage() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10205, this, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) return (Boolean) patch.payload;
        }
        // Returns true only when the view had history and stepped back one entry, leaving the
        // caller to handle the back press otherwise.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void recycle() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10206, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) return;
        }
        // Stops loading, hides the view, clears its children, destroys it and nulls the field, so
        // a second call finds null and does nothing; an exception is printed, and if it happens
        // before the null assignment the field keeps its reference.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNormalUrl(String url) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10207, this, new Object[]{url}, boolean.class);
            if (patch.skipCheck && !patch.async) return (Boolean) patch.payload;
        }
        if (url.startsWith("data:")) {
            return false;
        }
        return url.contains("://");
    }

    public void setEnableCache(boolean enableCache) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10208, this, new Object[]{enableCache}, void.class);
            if (patch.skipCheck && !patch.async) return;
        }
        // Only stored here and read back through isEnableCache; none of the init steps reads it.
        this.enableCache = enableCache;
    }

    public boolean isEnableCache() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10209, this, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) return (Boolean) patch.payload;
        }
        return this.enableCache;
    }

    public void setEnableHardware(boolean hardware) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 10210, this, new Object[]{hardware}, void.class);
            if (patch.skipCheck && !patch.async) return;
        }
        enableHardware = hardware;
    }
}
