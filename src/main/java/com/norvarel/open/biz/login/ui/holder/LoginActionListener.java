package com.norvarel.open.biz.login.ui.holder;

/**
 * 登录各种动作回调
 */
public interface LoginActionListener {

    /**
     * 请求登录
     */
    void onLoginRequested();

    /**
     * 切换了登录模式
     * @param mode 所切换到的模式
     */
    void onLoginModeChanged(int mode);

    /**
     * 登录结果回调
     * @param resultCode 结果状态码
     * @param msg 提示信息
     */
    void onLoginResult(int resultCode, String msg);

    /**
     * 提交了用户名、密码
     * @param username 用户名
     * @param password 密码
     */
    void onCredentialsSubmitted(String username, String password);

    /**
     * 登录动作被取消
     */
    void onLoginCancelled();
}
