/*
 * Holds the four login mode names in a fixed array order.
 */
package com.norvarel.open.biz.login.ui.config;

/**
 * 登录模式
 */
public final class LoginTypes {

    public static final String[] loginTypes = {"tel_login", "account_login",
            "wechat_login", "fast_login"};
}
