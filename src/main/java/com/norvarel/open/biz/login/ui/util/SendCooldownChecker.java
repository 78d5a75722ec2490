/*
 * Tells whether a send whose time is stored under a preference key happened less than 60 seconds
 * ago, and reports the remaining milliseconds through a one-element array.
 */
package com.norvarel.open.biz.login.ui.util;

import android.content.Context;

import com.norvarel.framework.core.utils.PreferenceUtil;

public class SendCooldownChecker {
    // 冷却时间为 60 秒，hintTime[0] 返回剩余的毫秒数
    public static boolean isInCooldown(Context context, String key, long[] hintTime) {
        Long lastSendTime = (Long) PreferenceUtil.getValue(context.getApplicationContext(), key, 0L);
        long deltaTime = Math.max(0L, System.currentTimeMillis() - lastSendTime);
        // If the send was 15 s ago, this gives 45000 and true. If the stored time is the default
        // 0, the value is negative and the result is false.
        hintTime[0] = 60000L - deltaTime;

        return deltaTime < 60000L;
    }
}
