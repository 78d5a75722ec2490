/*
 * Manager for the platform web view that tags the user agent with app markers and pulls title and
 * pageType out of a URL's query into a UrlParams. init only delegates to the base manager. Each
 * method consults the trampoline first.
 */
package com.norvarel.qu.open.web.qruntime.wrapper;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.qu.open.web.base.BaseUrlParams;
import com.norvarel.qu.open.web.base.BaseWebView;
import com.norvarel.qu.open.web.base.BaseWebViewManager;
import com.norvarel.qu.open.web.qruntime.QWebUtil;
import com.norvarel.qu.open.web.qruntime.UrlParams;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class WebViewManager extends BaseWebViewManager {

    // Hot-patch hook; when set, it may replace the body of each method below
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void initUserAgent() {
        MethodTrampoline sMethodTrampoline = WebViewManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10460, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The user agent is left untouched when the view has no settings.
        if (webView.getSettings() == null) {
            return;
        }
        // The suffix is added to whatever string the settings currently hold, so repeated calls
        // stack suffixes. With no custom agent and version code 120, "UA" becomes "UA qapp_android
        // qapp_version_120"; with custom agent "abc", it becomes "UA abc qapp_android
        // qapp_version_120".
        StringBuilder sb = new StringBuilder(webView.getSettings().getUserAgentString());
        String customUa = QWebUtil.getCustomUserAgent();
        if (TextUtils.isEmpty(customUa)) {
            sb.append(" qapp_android qapp_version_" + AppUtil.getVersionCode());
        } else {
            sb.append(" " + customUa + " qapp_android qapp_version_" + AppUtil.getVersionCode());
        }
        webView.getSettings().setUserAgentString(sb.toString());
    }

    public static BaseUrlParams parseRequestParams(String raw) {
        MethodTrampoline sMethodTrampoline = WebViewManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Static, so the trampoline receives null in place of an instance.
            PatchSettings patch = sMethodTrampoline.invoke(9, 10458, null, new Object[]{raw}, BaseUrlParams.class);
            if (patch.skipCheck && !patch.async) {
                return (BaseUrlParams) patch.payload;
            }
        }
        // Null or empty input yields an empty UrlParams without any parsing.
        if (TextUtils.isEmpty(raw)) {
            return new UrlParams();
        }
        Uri uri = Uri.parse(raw);
        // For a query of title=News&pageType=list, this gives title "News" and pageType "list". A
        // missing key leaves its field null.
        String title = uri.getQueryParameter("title");
        String pageType = uri.getQueryParameter("pageType");
        BaseUrlParams rp = new UrlParams();
        rp.title = title;
        rp.pageType = pageType;
        return rp;
    }

    @Override
    public void init(BaseWebView wv) {
        MethodTrampoline sMethodTrampoline = WebViewManager.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 10459, this, new Object[]{wv}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.init(wv);
    }
}
