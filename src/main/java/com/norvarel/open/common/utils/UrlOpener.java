/*
 * Decides how to open a URL by substring tests on it, in a fixed order: an empty URL is dropped, a
 * "qt_friend_ship" URL goes to DeepLinkRouter, a "qruntime" URL is completed and opened with an
 * ACTION_VIEW intent, and any other URL opens in the bridge WebView. The other two methods are
 * standalone checks on URL prefixes. Each method can be cut short by sMethodTrampoline.
 */
package com.norvarel.open.common.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.util.BridgeUtils;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.common.spi.x5.X5Service;
import com.norvarel.open.common.utils.deeplink.DeepLinkRouter;
import com.norvarel.qukan.patch.MethodTrampoline;

public class UrlOpener {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 使用bridge打开
     */
    public static void openUrl(Context context, String webUrl) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5600, null, new Object[]{context, webUrl}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Null or empty input returns at once. The toast is shown only when BuildEnv.isOnlineEnv
        // returns true.
        if (TextUtils.isEmpty(webUrl)) {
            if (BuildEnv.isOnlineEnv()) {
                ToastUtils.showToast("webUrl 为空");
            }
            return;
        }
        // This test comes before the "qruntime" test, so a URL containing both strings goes to
        // DeepLinkRouter.
        if (webUrl.contains("qt_friend_ship")) {
            DeepLinkRouter.open(context, webUrl);
            return;
        }
        // These are substring tests, so any "mode" in the URL, even inside another word, stops
        // "&mode=normal" from being added.
        if (webUrl.contains("qruntime")) {
            if (!webUrl.contains("disable_single")) {
                webUrl = webUrl + "&disable_single=1";
            }
            if (!webUrl.contains("mode")) {
                webUrl = webUrl + "&mode=normal";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            context.startActivity(intent);
            return;
        }
        ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
        // Either flag in the URL switches the WebView mode to 3; otherwise the mode is left at the
        // WebViewOptions default.
        if (webUrl.contains("show_bar=0") || webUrl.contains("fullscreen=1")) {
            options.mode = 3;
        }
        options.url = webUrl;
        X5Service x5Service = QKServiceManager.getService(X5Service.class);
        // The engine is set to 2 unless X5Service says this URL should use the system WebView.
        if (!x5Service.shouldUseSystemWeb(webUrl)) {
            options.engine = 2;
        }
        BridgeUtils.openWebView(context, options);
    }

    public static boolean isTaobaoUrl(String url) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5602, null, new Object[]{url}, boolean.class);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("tbopen") || url.startsWith("taobao");
    }

    /**
     * Returns null or empty input unchanged. Unlike openUrl, it needs "qruntime" as a prefix and
     * appends "&mode=normal" without checking whether a mode is already present.
     */
    public static String appendNormalMode(String url) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5603, null, new Object[]{url}, String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (url.startsWith("qruntime")) {
            url = url + "&mode=normal";
        }

        return url;
    }
}
