// Stand-in for the old Weibo share SDK (4.x API, not on Maven Central; the served 11.x core has
// another API). The Weibo app is absent here: it is looked up by package name like the SDK does.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;
    private final String packageName;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
        this.packageName = context.getPackageName();
    }
}
