package com.norvarel.open.biz.login.fastlogin;

import android.content.Context;

import com.norvarel.open.biz.login.fastlogin.callback.FastLoginCallback;

/**
 * 一键登录服务
 */
public interface FastLoginService {

    /**
     * 手机号取号（预取）
     */
    void prefetch(Context context);

    /**
     * 手机号登录，调用登录时需传入有效的context
     */
    void login(Context context, FastLoginCallback callback);

    /**
     * 手机号是否可用
     */
    boolean isMobileReady();

    /**
     * 获取号码
     */
    String getMobile();

    /**
     * 获取运营商类型，如cmcc
     */
    String getOperatorType();

    /**
     * 获取网络类型，如mobile
     */
    String getNetworkType();


}
