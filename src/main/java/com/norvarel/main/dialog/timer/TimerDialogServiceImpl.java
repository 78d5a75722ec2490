/*
 * Registers a singleton FeatureServiceMarker implementation through QkServiceDeclare; it holds
 * only two key-name strings and has no behaviour of its own.
 */
package com.norvarel.main.dialog.timer;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.common.spi.FeatureServiceMarker;
import com.norvarel.qukan.patch.MethodTrampoline;

/**
 * 倒计时对话框
 */
@QkServiceDeclare(api = FeatureServiceMarker.class, singleton = true)
public class TimerDialogServiceImpl implements FeatureServiceMarker {
    public static MethodTrampoline sMethodTrampoline;

    private final String lastShowTimeKey = "last_show_time";
    private final String lastShowUserKey = "last_show_user";

    public TimerDialogServiceImpl() {
    }
}
