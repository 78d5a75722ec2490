package com.norvarel.open.biz.login.provider;

import com.norvarel.open.biz.login.callback.LoginCallback;

import java.util.Map;

/**
 * App settings and the transport the login SDK asks the host app for, looked up through
 * QKServiceManager. postRequest sends the signed body to url and reports the raw response text.
 */
public interface ConfigProvider {

    String getAppSecret();

    String getAppName();

    boolean isDebug();

    String getChannel();

    String getPackageName();

    String getServerHost();

    String getH5Host();

    String getPartnerId();

    String getDeviceId();

    String getUserAgent();

    String getWxAppId();

    String getExtraInfo();

    /**
     * The host app chooses the HTTP stack. headers and bodyJson are sent as given, and the answer
     * returns through callback.
     */
    void postRequest(String url, Map<String, String> headers, String bodyJson, LoginCallback callback);
}
