/*
 * Hosts a web page in a QX5WebViewActivity. At creation it turns on hardware layers and DOM
 * storage, checks whether getX5WebViewExtension returns an object, stores the answer as "1" or "0"
 * in WebViewConfig.x5Status and reports it as a common web event. On each resume it copies the web
 * view's current URL into the static url field. addDispose and unDispose manage a
 * CompositeDisposable made on first use, which onDestroy clears. Back goes to the listener from
 * setInterceptBack when one is set, and links that UrlOpener.isTaobaoUrl accepts open through an
 * ACTION_VIEW intent that also finishes this activity.
 */
package com.norvarel.open.common.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.utils.UrlOpener;
import com.norvarel.open.common.web.InterceptableWebView;
import com.norvarel.qu.open.QAppX5WebView;
import com.norvarel.qu.open.QX5WebViewActivity;
import com.norvarel.qu.open.web.qruntime.webview.QX5WebView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;

public class BaseX5WebActivity extends QX5WebViewActivity implements InterceptableWebView {
    public static MethodTrampoline sMethodTrampoline;


    /**
     * Separate from BaseWebActivity.url. It holds the URL of the last instance of this class to
     * resume, or "" when that instance had no web view.
     */
    public static String url = "";
    private BackInterceptListener interceptBack;
    private io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4818, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        QX5WebView webView = getWebView();
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
        if (webView != null) {
            webView.getSettings().setDomStorageEnabled(true);
            // 1 表示使用 X5 内核，0 表示未使用
            int isUseX5 = webView.getX5WebViewExtension() == null ? 0 : 1;
            Log.i("xweb", "isUseX5: " + isUseX5);
            // x5Status is static and is overwritten by each creation, so it describes the most
            // recently created activity.
            WebViewConfig.x5Status = "" + isUseX5;
            HashMap<String, String> map = new HashMap<>();
            map.put("isLoadX5", "" + isUseX5);
            // Reported only when a web view exists. With no web view, neither x5Status nor the
            // event is touched.
            EventReporter.reportCommonEvent("web", map);

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4819, this, new Object[]{Integer.valueOf(keyCode), event}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // Unlike BaseWebActivity, without a listener the back key falls through to super instead
        // of always being consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (interceptBack != null) {
                interceptBack.onInterceptBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setStatusColor(String colorId) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4820, this, new Object[]{colorId}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

    }

    @Override
    public void setInterceptBack(BackInterceptListener interceptBackListener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4821, this, new Object[]{interceptBackListener}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Replaces any earlier listener; null restores the default handling by super.
        this.interceptBack = interceptBackListener;
    }

    @Override
    protected void onResume() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 4822, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.onResume();
        QAppX5WebView webView = getWebView();
        // Only a missing web view is mapped to ""; otherwise whatever getUrl returns is stored as
        // it is.
        url = webView == null ? "" : webView.getUrl();
        Log.e("urlurl", "url=" + url);
    }

    public void addDispose(io.reactivex.disposables.Disposable disposable) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4823, this, new Object[]{disposable}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        // The container is reused after unDispose, because clear leaves it open for new items.
        disposables.add(disposable);
    }

    public void unDispose() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4824, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    protected void onDestroy() {
        // Unlike the other overrides here, this one has no trampoline check, so it always clears
        // the subscriptions after super.
        super.onDestroy();
        unDispose();
    }

    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4825, this, new Object[]{view, url}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // The parameter shadows the static url field. The rewritten URL is what both the check and
        // super see.
        url = UrlOpener.appendNormalMode(url);
        //如果是淘宝链接
        if (UrlOpener.isTaobaoUrl(url)) {
            // true is returned even if startActivity throws, so the link is never loaded in the
            // page; finish runs only after a successful start.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
