// Stand-in for the old Weibo share SDK (4.x API, not on Maven Central; the served 11.x core has
// another API). The Weibo app is absent here: it is looked up by package name like the SDK does.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.WbAppInfo;

public class WeiboAppManager {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Context context;

    private WeiboAppManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WeiboAppManager getInstance(Context context) {
        return new WeiboAppManager(context);
    }

    /**
     * The installed Weibo app, or null when there is none.
     */
    public WbAppInfo getWbAppInfo() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return new WbAppInfo(WEIBO_PACKAGE, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
