/*
 * Plain data holder for a login type, account and password.
 */
package com.norvarel.open.biz.login.ui.event;

/**
 * 登录事件
 */
public class LoginEvent {
    public int loginType;//登录类型
    public String account;
    public String password;
}
