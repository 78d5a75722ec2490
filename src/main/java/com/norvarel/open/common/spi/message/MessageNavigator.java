package com.norvarel.open.common.spi.message;

import android.app.Activity;

/**
 * 消息模块页面跳转导航器（SPI）。
 */
public interface MessageNavigator {

    /**
     * 跳转至指定页面。
     *
     * @param activity 宿主 activity
     * @param page     页面标识
     */
    void openPage(Activity activity, String page);
}
