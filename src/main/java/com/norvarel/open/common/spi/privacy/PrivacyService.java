/*
 * Declares a privacy-consent service: init takes a callback that reports completion, isAgreed
 * reports consent, and showDialog shows the prompt.
 */
package com.norvarel.open.common.spi.privacy;

import android.content.Context;

/**
 * 隐私处理服务
 */
public interface PrivacyService {

    /**
     * 初始化
     */
    void init(Context context,PrivacyCallback callback);

    /**
     * 用户是否同意隐私协议
     */
    boolean isAgreed();

    /**
     * 显示弹窗
     */
    void showDialog();

    interface PrivacyCallback{
        /**
         * 隐私回调
         */
        void onComplete();
    }
}
