/*
 * Holds one WebView and configures it through init(), which runs view setup, settings, user agent
 * and cookies in that order. After that it serves the page's life: visibility changes pause or
 * resume the view, goBackPage walks its history and recycle tears it down. Methods that touch the
 * view read the webView field, so init must run before them. After recycle that field is null.
 * Several methods are empty or fixed hooks that subclasses can override.
 */
package com.norvarel.qu.open.web.x5;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.ToastUtils;
import com.norvarel.platform.log.Logger;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * Description : WebView基础管理类
 */
public class BaseWebViewManager
{

    /**
     * Set by init and cleared by recycle; subclasses read it directly.
     */
    protected BaseWebView webView;

    /**
     * True after onVisibilityChanged paused the view for GONE or INVISIBLE, false again after
     * VISIBLE resumed it.
     */
    private boolean isPause = false;

    private boolean enableCache = true;

    /**
     * Read only inside initWebView, so setEnableHardware must be called before init to have any
     * effect.
     */
    private boolean enableHardware = true;

    //保存原始的URL
    private String originUrl;

    public BaseWebViewManager()
    {
    }

    /**
     * 初始化和配置WebView,此处也可继承后重写,或添加新方法进行控件配置
     *
     * @param webView 需要配置的WebView
     */
    public void init(BaseWebView webView)
    {
        // Assigned first because every init step below dereferences this field.
        this.webView = webView;

        initWebView();

        initWebSetting();

        // Runs after initWebSetting() and calls getSettings() itself, doing nothing when it is
        // null.
        initUserAgent();

        initCookie();
    }

    /**
     * WebView初始化操作
     */
    public void initWebView()
    {

        //开启了硬件加速但不允许使用时,改用软件渲染
        if (webView.isHardwareAccelerated() && !enableHardware)
        {
            // Fires only when acceleration is on and setEnableHardware(false) was called
            // beforehand; otherwise the layer type is left as is.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //避免WebView addjavascriptinterface监听远程代码执行
        try
        {
            // These three interface names are removed before any page loads. Any Throwable from
            // the calls is caught and printed, so setup continues with the remaining steps.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e)
        {
            ThrowableExtension.printStackTrace(e);
        }

        //去除滚动条
        webView.setHorizontalScrollBarEnabled(false);
        //关闭网页内容的长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                // Returning true consumes the long press, so the view's default long-press
                // handling never runs.
                return true;
            }
        });
    }

    /**
     * WebSetting的具体配置请自行更改和添加
     *
     * @return 配置完成的WebSetting
     */
    public WebSettings initWebSetting()
    {
        // getSettings can return null; then the user sees an error toast and the method returns
        // null without applying any setting.
        WebSettings webSettings = webView.getSettings();

        if (webSettings == null)
        {
            //使用提示
            ToastUtils.showToast("发生了一些错误，部分功能不可用，建议重启当前页面！");
            return null;
        }

        webSettings.setJavaScriptEnabled(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setUseWideViewPort(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//渲染方式遵循标准规则

        webSettings.setLoadWithOverviewMode(false);

        webSettings.setSupportZoom(true);

        webSettings.setBuiltInZoomControls(false);

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        // Database and app cache share one folder under the app cache dir; if getCacheDir returns
        // null no path is set, but the storage flags below are still enabled.
        File cacheDir = webView.getContext().getCacheDir();
        if (cacheDir != null)
        {
            String webCachePath = cacheDir.getAbsolutePath() + File.separator + "qukan";
            webSettings.setDatabasePath(webCachePath);
            webSettings.setAppCachePath(webCachePath);
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//WebView默认缓存策略

        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);

        webSettings.setAppCacheEnabled(true);

        // 1024 * 1024 * 50 is 52,428,800 bytes, a 50 MB cap on the app cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 50);

        // API 17 and up only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            //媒体播放需要用户手势触发
            webSettings.setMediaPlaybackRequiresUserGesture(true);
        }

        // API 21 and up only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            //兼容模式：允许安全的origin页面加载非安全的origin content(如图片、媒体)，不加载非安全的脚本
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //隐藏缩放控件
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
        {
            // Guarded to run only above Honeycomb, that is API 12 and up.
            webSettings.setDisplayZoomControls(false);
        }

        return webSettings;
    }

    public void initUserAgent()
    {
        //自定义UserAgent
        WebSettings webSettings = webView.getSettings();
        if (webSettings == null)
        {
            return;
        }
        // Appends to whatever agent string is current, so calling this twice adds the tag twice;
        // for version code 120 the suffix is " quapp_android quapp_version_120".
        StringBuilder stringBuilder = new StringBuilder(webSettings.getUserAgentString())
                .append(" quapp_android quapp_version_" + AppUtil.getVersionCode());
        webSettings.setUserAgentString(stringBuilder.toString());
    }

    /**
     * Cookie的设置
     */
    public void initCookie()
    {
        //设置存入使用,防止缺失cookie
        CookieManager.getInstance().setAcceptCookie(true);

        // Third-party cookies are enabled per WebView and only on API 21 and up.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            //5.0以上
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onWindowVisibilityChanged(int visibility)
    {

    }

    public void onDetachedFromWindow()
    {
    }

    public void onVisibilityChanged(int visibility)
    {
        // onPause and onResume are looked up by reflection; a failed lookup or call is only
        // logged, and isPause is updated either way.
        if (visibility == View.GONE || visibility == View.INVISIBLE)
        {
            try
            {
                WebView.class.getMethod("onPause").invoke(webView);

            } catch (Exception e)
            {
                Logger.error(e);
            }

            isPause = true;
        } else if (visibility == View.VISIBLE)
        {
            try
            {
                WebView.class.getMethod("onResume").invoke(webView);

            } catch (Exception e)
            {
                Logger.error(e);
            }

            isPause = false;
        }
    }

    /**
     * The base returns false, saving nothing and ignoring isExternal.
     */
    public boolean saveCacheResource(boolean isExternal)
    {
        return false;
    }

    //仅在尚未设置时保存原始url
    public void setOriginUrl(String originUrl)
    {
        // isEmpty treats null and "" alike, so the first non-empty value sticks: after "a", a
        // later "b" keeps "a", but a stored "" is still replaced.
        if (TextUtils.isEmpty(this.originUrl))
        {
            this.originUrl = originUrl;
        }
    }

    public WebView getWebView()
    {
        return webView;
    }

    public Activity getActivity()
    {
        // Casts the view's context, so a WebView built on a non-Activity context makes this throw
        // ClassCastException.
        return (Activity) webView.getContext();
    }

    public String getOriginUrl()
    {
        return originUrl;
    }

    /**
     * Returns false when there is no history, leaving the caller to handle back itself.
     */
    public boolean goBackPage()
    {
        if (webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 回收WebView
     */
    public void recycle()
    {
        try
        {
            if (webView != null)
            {
                // Loading stops and child views go before destroy; nulling the field turns a
                // second recycle into a no-op.
                webView.stopLoading();
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public boolean isNormalUrl(String url)
    {
        if (url.startsWith("data:"))
        {
            return false;
        }
        return url.contains("://");
    }

    public void setEnableCache(boolean enable)
    {
        this.enableCache = enable;
    }

    public boolean isEnableCache()
    {
        return this.enableCache;
    }

    public void setEnableHardware(boolean isOK)
    {
        enableHardware = isOK;
    }

    /**
     * 是否允许滚动,默认允许
     */
    public boolean canScroll = true;
}
