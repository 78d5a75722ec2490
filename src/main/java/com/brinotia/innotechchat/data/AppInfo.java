/*
 * Serializable bundle of client details: a platform code preset to 50, an SDK version string
 * preset in its field, and the host app's version name read from the Context.
 */
package com.brinotia.innotechchat.data;

import android.content.Context;

import com.brinotia.innotechchat.utils.CommonUtils;

import java.io.Serializable;

public class AppInfo implements Serializable{
    private Integer platform=50;
    private String sdk_ver="1.5.3";
    private String app_ver;

    public AppInfo(Context context) {
        // Read once at construction; setApp_ver can override it afterwards.
        this.app_ver = CommonUtils.getVersionName(context);
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }
}
