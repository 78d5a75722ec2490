// Stand-in for the old Weibo share SDK (4.x API, not on Maven Central; the served 11.x core has
// another API). The Weibo app is absent here: it is looked up by package name like the SDK does.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAppInfo;

public class WbSdk {
    private static AuthInfo sAuthInfo;

    public static boolean isWbInstall(Context context) {
        return WeiboAppManager.getInstance(context).getWbAppInfo() != null;
    }

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    public static boolean supportMultiImage(Context context) {
        WbAppInfo info = WeiboAppManager.getInstance(context).getWbAppInfo();
        return info != null && info.getSupportVersion() >= 10772;
    }
}
