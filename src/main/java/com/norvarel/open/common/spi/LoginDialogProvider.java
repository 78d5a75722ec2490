package com.norvarel.open.common.spi;

import android.app.Activity;

/**
 * 登录弹窗提供者接口（SPI）。
 */
public interface LoginDialogProvider {

    /**
     * 显示登录弹窗
     *
     * @param activity 宿主 Activity
     */
    void showLoginDialog(Activity activity);
}
