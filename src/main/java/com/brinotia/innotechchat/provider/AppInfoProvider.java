package com.brinotia.innotechchat.provider;

/**
 * Supplies the login token to the chat SDK; implemented by the host app.
 */
public interface AppInfoProvider {

    /**
     * 获取token
     *
     * @return token
     */
    String getToken();

}
