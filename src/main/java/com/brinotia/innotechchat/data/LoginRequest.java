package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Command 0: signs the socket in; app_info is the AppInfo as a JSON string.
 */
public class LoginRequest implements Serializable {
    /**
     * An Integer, not an int, so it can be left null.
     */
    private Integer app;
    private String uid;
    private String device;
    private String token;
    /**
     * A JSON string of the AppInfo, not the object itself.
     */
    private String app_info;

    public LoginRequest() {
    }

    public Integer getApp() {
        return app;
    }

    public void setApp(Integer app) {
        this.app = app;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getApp_info() {
        return app_info;
    }

    public void setApp_info(String app_info) {
        this.app_info = app_info;
    }
}
