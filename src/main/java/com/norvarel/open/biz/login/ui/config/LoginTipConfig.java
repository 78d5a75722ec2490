package com.norvarel.open.biz.login.ui.config;

/**
 * 登录提示信息
 */

public class LoginTipConfig {

    // true，展示登录提示信息；false，不展示。
    public static boolean tipVisible;

    // 提示文案
    public static String tipText;

    // 提示文案对应的网页
    public static String tipUrl;
}
