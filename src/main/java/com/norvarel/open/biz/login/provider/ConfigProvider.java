package com.norvarel.open.biz.login.provider;

import com.norvarel.open.biz.login.callback.LoginCallback;

import java.util.Map;

/**
 * App settings and the transport the login SDK asks the host app for, looked up through
 * QKServiceManager. postRequest sends the signed body to url and reports the raw response text.
 */
public interface ConfigProvider {

    String getPassportAppId();

    String getAppName();

    boolean isDebug();

    String getWxLoginAppId();

    String getQqAppId();

    String getBodyEncryptKey();

    String getCmccAppId();

    String getCmccAppKey();

    String getCuccAppId();

    String getCuccAppKey();

    /**
     * The WeChat app id that BaseQApp.getWxInfo hands to H5 pages with the user's WeChat details.
     */
    String getWxAppId();

    String getExtraInfo();

    void postRequest(String url, Map<String, String> headers, String bodyJson, LoginCallback callback);
}
