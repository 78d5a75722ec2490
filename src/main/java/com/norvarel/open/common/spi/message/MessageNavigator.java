package com.norvarel.open.common.spi.message;

import android.app.Activity;

/**
 * 消息模块页面跳转导航器（SPI）。
 */
public interface MessageNavigator {

    /**
     * 显示搭讪提示条。
     *
     * @param activity 宿主 activity
     * @param fromUid  搭讪者 uid
     */
    void showAccostNotice(Activity activity, String fromUid);
}
