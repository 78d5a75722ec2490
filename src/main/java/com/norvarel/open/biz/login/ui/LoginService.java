package com.norvarel.open.biz.login.ui;

import android.content.Context;

import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.ui.activity.JFBindTelActivity;

/**
 * What the login screens ask of the host app: agreement pages, customer service, storing and
 * reading the current user, the after-login refresh, logout and the bind-phone page.
 */
public interface LoginService {

    /**
     * 打开协议页
     *
     * @param context   上下文
     * @param loginType 协议类型：1 用户协议，5 隐私政策，2/3/4 运营商条款
     * @param url       其他类型时打开的地址
     */
    void openAgreement(Context context, int loginType, String url);

    /**
     * 联系客服
     *
     * @param context 上下文
     */
    void showCustomerService(Context context);

    /**
     * 保存用户信息
     *
     * @param context 上下文
     * @param user    用户数据模型
     */
    void saveUser(Context context, UserModel user);

    /**
     * 获取用户信息
     * @return 用户信息
     */
    UserModel getUser();

    /**
     * 登录成功后刷新用户信息
     *
     * @param context   上下文
     * @param loginType 登录方式
     * @param src       来源页面
     */
    void login(Context context, String loginType, String src);

    /**
     * 退出登录
     *
     * @param context 上下文
     */
    void logout(Context context);

    /**
     * 登录页的隐藏入口
     *
     * @param context 登录页
     */
    void onLoginPageShown(Context context);

    /**
     * 打开绑定手机号页面
     *
     * @param context
     */
    default void openBindPhone(Context context) {
        JFBindTelActivity.start(context, 1);
    }
}
