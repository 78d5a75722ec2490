// Stand-in for the old Weibo share SDK (4.x API, not on Maven Central; the served 11.x core has
// another API). The Weibo app is absent here: it is looked up by package name like the SDK does.
package com.sina.weibo.sdk.auth;

public class WbAppInfo {
    private final String packageName;
    private final int supportVersion;

    public WbAppInfo(String packageName, int supportVersion) {
        this.packageName = packageName;
        this.supportVersion = supportVersion;
    }

    public int getSupportVersion() {
        return supportVersion;
    }
}
