/*
 * Adjusts three calls that web pages make into the app, then hands everything else to BaseQApp.
 * openWebView chooses the engine, openNativePage routes URLs whose host is uniform through the
 * app's own router, and login opens the login dialog instead of using the base behaviour. Each of
 * these methods first consults the static trampoline, which can end the call early.
 */
package com.norvarel.open.common.base;


import com.norvarel.qukan.patch.PatchSettings;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.open.common.router.RouteUrls;
import com.norvarel.open.common.spi.LoginDialogProvider;
import com.norvarel.open.common.spi.x5.X5Service;
import com.norvarel.open.qbase.qapp.BaseQApp;
import com.norvarel.qukan.patch.MethodTrampoline;

import org.json.JSONObject;

public class HybridBridgeApi extends BaseQApp {

    /* 补丁跳板，非空时可接管方法调用 */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void openWebView(HybridContext context, ApiRequest.WebViewOptions data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4854, this, new Object[]{context, data}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // If X5Service says this URL need not use the system web view, engine is set to 2 before
        // delegating; otherwise the caller's value is kept.
        if (!QKServiceManager.getService(X5Service.class).shouldUseSystemWeb(data.url)) {
            data.engine = 2;
        }
        super.openWebView(context, data);
    }

    @Override
    public void openNativePage(HybridContext context, ApiRequest.OpenNativePageItem data,
            ActionCallback<ApiResponse.OpenNativePageInfo> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4855, this, new Object[]{context, data, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        Uri uri = RouteUrls.parseUri(data.schemeUrl);
        // A null uri, or a null or different host, falls through to the base class; in the uniform
        // branch the original schemeUrl string is navigated and the callback is not invoked.
        if (uri != null && TextUtils.equals(uri.getHost(), "uniform")) {
            RouteNavigator.navigate(context.getActivity(), data.schemeUrl);
        } else {
            super.openNativePage(context, data, callback);
        }
    }

    @Override
    public void login(HybridContext context, JSONObject data, ActionCallback<ApiResponse.LoginInfo> callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4856, this, new Object[]{context, data, callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // data and callback are not used; the method returns once the dialog is requested, and no
        // LoginInfo is delivered here.
        QKServiceManager.getService(LoginDialogProvider.class).showLoginDialog(context.getActivity());
    }

}
