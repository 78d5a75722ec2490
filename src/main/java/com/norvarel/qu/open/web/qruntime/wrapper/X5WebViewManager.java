/*
 * Configures an X5 web view for the app. init is delegated to the base manager. initUserAgent
 * appends app tokens and the version code to the view's existing user agent. A static parser pulls
 * the title and pageType query parameters out of a URL into an X5UrlParams.
 */
package com.norvarel.qu.open.web.qruntime.wrapper;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.qu.open.web.qruntime.QWebUtil;
import com.norvarel.qu.open.web.qruntime.X5UrlParams;
import com.norvarel.qu.open.web.x5.BaseUrlParams;
import com.norvarel.qu.open.web.x5.BaseWebView;
import com.norvarel.qu.open.web.x5.BaseWebViewManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class X5WebViewManager extends BaseWebViewManager{

    @Override
    public void init(BaseWebView webView) {
        MethodTrampoline sMethodTrampoline = X5WebViewManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10476, this, new Object[]{webView}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.init(webView);
    }

    @Override
    public void initUserAgent() {
        MethodTrampoline sMethodTrampoline = X5WebViewManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10477, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Without settings there is no user agent to extend, so the view is left unchanged.
        if (webView.getSettings() == null) {
            return;
        }
        // Tokens are appended to the current string, so each call adds them again.
        StringBuilder builder = new StringBuilder(webView.getSettings().getUserAgentString());

        String customUserAgent = QWebUtil.getCustomUserAgent();
        // With user agent "UA" and version code 120, an empty custom agent gives "UA qapp_android
        // qapp_version_120", and custom "abc" gives "UA abc qapp_android qapp_version_120".
        if (TextUtils.isEmpty(customUserAgent)) {
            builder.append(" ").append("qapp_android").append(" ").append("qapp_version_" + AppUtil.getVersionCode());
        } else {
            builder.append(" ").append(customUserAgent).append(" ").append("qapp_android").append(" ").append("qapp_version_" + AppUtil.getVersionCode());
        }
        webView.getSettings().setUserAgentString(builder.toString());
    }

    //解析下URL传递的参数
    public static BaseUrlParams parseRequestParams(String url){
        MethodTrampoline sMethodTrampoline = X5WebViewManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 10475, null, new Object[]{url}, BaseUrlParams.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (BaseUrlParams) patchSettings.payload;
            }
        }
        // A null or empty URL skips parsing and yields params with no fields set.
        if (TextUtils.isEmpty(url)) {
            return new X5UrlParams();
        }

        Uri uri = Uri.parse(url);
        // A missing query parameter leaves the matching field null.
        String title = uri.getQueryParameter("title");
        String pageType = uri.getQueryParameter("pageType");
        BaseUrlParams urlParams = new X5UrlParams();
        urlParams.title = title;
        urlParams.pageType = pageType;
        return urlParams;
    }
    public static MethodTrampoline sMethodTrampoline;
}
