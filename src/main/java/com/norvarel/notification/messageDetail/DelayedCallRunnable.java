/*
 * Wraps the detail activity's notifyUserInfoChanged call in a Runnable so it can run later. run
 * makes that call unless the static trampoline takes it first.
 */
package com.norvarel.notification.messageDetail;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 通知页面刷新用户信息的任务。
 */
public final class DelayedCallRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    // 消息详情页面实例
    private final MessageDetailActivity activity;

    /**
     * 构造函数
     *
     * @param activity 消息详情页面实例
     */
    DelayedCallRunnable(MessageDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 任务执行入口
     */
    @Override
    public void run() {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // While sMethodTrampoline is null this block is passed over. Otherwise a result with
            // skipCheck true and async false ends run, and the activity is not told that user info
            // changed.
            PatchSettings settings = methodTrampoline.invoke(1, 3149, this, new Object[0], Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        activity.notifyUserInfoChanged();
    }
}
