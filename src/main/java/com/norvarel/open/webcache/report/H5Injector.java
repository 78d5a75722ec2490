/*
 * Injects a downloaded JavaScript into WebViews whose page URL contains a cached module name.
 * injectForUrl filters with isCachedUrl and then posts to the view's thread. If the static
 * injectScript field already holds the script, it runs at once. Otherwise a worker thread
 * downloads it through fetchJsScript and posts a second attempt back to the view. Every path
 * exists twice with the same logic: once for android.webkit.WebView and once for the other WebView
 * class. Once loaded, all views share the script, and a failed download leaves the field
 * unchanged.
 */
package com.norvarel.open.webcache.report;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.napi.AbstractNapiModule;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.open.webcache.core.WebCacheManager;
import com.norvarel.platform.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class H5Injector {

    /**
     * Script text written by fetchJsScript on a worker thread and read on view threads; null or
     * empty means it is not loaded yet.
     */
    private static String injectScript;
    /**
     * Marks a download in progress; it is reset after the request whether the request returned or
     * threw.
     */
    private static volatile boolean fetching = false;

    // ── Android WebView ──

    public static void injectForUrl(WebView webView, String url) {
        if (!isCachedUrl(url)) {
            return;
        }
        // Posting runs the injection on the view's own thread, which WebView calls require.
        webView.post(() -> injectJs(webView));
    }

    private static void injectJs(WebView webView) {
        if (!TextUtils.isEmpty(injectScript)) {
            // evaluateJavascript exists from API 19 on; older versions run the script as a
            // javascript: URL instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(injectScript, null);
            } else {
                webView.loadUrl("javascript:" + injectScript);
            }
            Logger.debug("H5LocalInjectSDK", "injectJsResponse");
        } else {
            // With no script yet, the fetch happens off the view thread so the blocking network
            // call does not stall it.
            scheduleInject(webView);
        }
    }

    // ── QQ X5 WebView ──

    public static void injectForUrl(com.tencent.smtt.sdk.WebView webView, String url) {
        if (!isCachedUrl(url)) {
            return;
        }
        webView.post(() -> injectJs(webView));
    }

    private static void injectJs(com.tencent.smtt.sdk.WebView webView) {
        if (!TextUtils.isEmpty(injectScript)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(injectScript, null);
            } else {
                webView.loadUrl("javascript:" + injectScript);
            }
            Logger.debug("H5LocalInjectSDK", "injectJsResponse");
        } else {
            scheduleInject(webView);
        }
    }

    // ── Shared: fetch and schedule injection ──

    private static void scheduleInject(WebView webView) {
        ThreadUtil.getInstance().execute(() -> fetchAndInjectLater(webView));
    }

    private static void fetchAndInjectLater(WebView webView) {
        fetchJsScript();
        // This is posted only after fetchJsScript returns, so the retry sees whatever the download
        // stored.
        webView.post(() -> injectLoadedScript(webView));
    }

    private static void injectLoadedScript(WebView webView) {
        // Nothing is fetched again here; if the download produced nothing, injection is skipped
        // for this page.
        if (!TextUtils.isEmpty(injectScript)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(injectScript, null);
            } else {
                webView.loadUrl("javascript:" + injectScript);
            }
            Logger.debug("H5LocalInjectSDK", "injectJsResponse");
        }
    }

    // X5 variants
    private static void scheduleInject(com.tencent.smtt.sdk.WebView webView) {
        ThreadUtil.getInstance().execute(() -> fetchAndInjectLater(webView));
    }

    private static void fetchAndInjectLater(com.tencent.smtt.sdk.WebView webView) {
        fetchJsScript();
        webView.post(() -> injectLoadedScript(webView));
    }

    private static void injectLoadedScript(com.tencent.smtt.sdk.WebView webView) {
        if (!TextUtils.isEmpty(injectScript)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(injectScript, null);
            } else {
                webView.loadUrl("javascript:" + injectScript);
            }
            Logger.debug("H5LocalInjectSDK", "injectJsResponse");
        }
    }

    // Downloads the script synchronously; skipped while a download is already running.
    private static synchronized void fetchJsScript() {
        if (fetching) return;
        fetching = true;
        try {
            // executeSync blocks this worker thread until the response arrives, and the returned
            // body becomes the script.
            injectScript = AbstractNapiModule.getInstance().executeSync(Method.Get,
                    "https://static-oss.example/offline/performance/performance.js",
                    new HashMap(), new ArrayList<>());
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so injectScript keeps its previous value.
            ThrowableExtension.printStackTrace(e);
        }
        fetching = false;
    }

    // ── Shared ──

    public static boolean isCachedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Matching is a plain substring test: with module name "shop", a URL whose path is
        // "/m/shop/index.html" matches.
        Set<String> names = WebCacheManager.getInstance().getModuleNames();
        if (names != null && !names.isEmpty()) {
            for (String name : names) {
                if (url != null && name != null && url.indexOf(name) != -1) {
                    return true;
                }
            }
        }
        // Empty input, no module names or no substring match all give false.
        return false;
    }
}
