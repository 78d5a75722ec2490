package com.norvarel.open.biz.login.ui;

import android.content.Context;

import com.norvarel.open.biz.account.UserModel;

/**
 * Entry points for the login pages, code login, bind-phone page, credential login, the after-login
 * hook, logout and reading the current user.
 */
public interface LoginService {


    /**
     * 打开登录页
     *
     * @param context
     */
    void openLogin(Context context);

    /**
     * 账号密码登录
     *
     * @param context    上下文
     * @param accessName 账号
     * @param password   密码
     */
    void loginWithCredentials(Context context, String accessName, String password);

    /**
     * 用户登录成功回调
     *
     * @param context     上下文
     * @param userModel   用户数据模型
     */
    void onUserLoggedIn(Context context, UserModel userModel);


    /**
     * 打开验证码登录页
     *
     * @param context
     * @param timeOut 超时标记
     * @param tel     手机号
     */
    void openLoginWithCode(Context context, int timeOut, String tel);

    /**
     * 打开绑定手机号页面
     *
     * @param context
     */
    void openBindPhone(Context context);

    /**
     * 退出登录
     *
     * @param context 上下文
     */
    void logout(Context context);

    /**
     * 获取用户信息
     * @return 用户信息
     */
    UserModel getUser();
}
