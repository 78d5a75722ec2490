/*
 * Login reply carrying the error code and message, the account's LoginInfo, and offline threads in
 * two forms. It also carries a cs_status code and the device cookie and api token.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;
import java.util.List;

public class LoginResponse implements Serializable {

    private int err;//0 成功
    private String msg;
    /**
     * Object fields stay null unless set, so callers must null-check login_info and both thread
     * lists.
     */
    private LoginInfo login_info; //登录状态信息
    /**
     * General offline result form, whereas cs_offline_threads lists customer-service threads
     * directly as CSThread objects.
     */
    private OfflineThreadsResult offline_threads;
    private List<CSThread>cs_offline_threads;
    /**
     * Raw status code; this class gives its values no meaning.
     */
    private int cs_status;
    private String device_cookie; // 当前设备cookie
    private String api_token;//当前设备token

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public LoginInfo getLogin_info() {
        return login_info;
    }

    public void setLogin_info(LoginInfo login_info) {
        this.login_info = login_info;
    }

    public OfflineThreadsResult getOffline_threads() {
        return offline_threads;
    }

    public void setOffline_threads(OfflineThreadsResult offline_threads) {
        this.offline_threads = offline_threads;
    }

    public List<CSThread> getCs_offline_threads() {
        return cs_offline_threads;
    }

    public void setCs_offline_threads(List<CSThread> cs_offline_threads) {
        this.cs_offline_threads = cs_offline_threads;
    }

    public int getCs_status() {
        return cs_status;
    }

    public void setCs_status(int cs_status) {
        this.cs_status = cs_status;
    }

    public String getApi_token() {
        return api_token;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public String getDevice_cookie() {
        return device_cookie;
    }

    public void setDevice_cookie(String device_cookie) {
        this.device_cookie = device_cookie;
    }
}
