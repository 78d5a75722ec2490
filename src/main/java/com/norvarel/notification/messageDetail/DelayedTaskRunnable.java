/*
 * Wraps the detail activity's scrollToLatest call in a Runnable so the scroll can be queued and
 * run later. The static trampoline gets the first chance to handle it.
 */
package com.norvarel.notification.messageDetail;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 将列表滚动到最新消息的任务。
 */
public final class DelayedTaskRunnable implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    // 消息详情页面实例
    private final MessageDetailActivity activity;

    /**
     * 构造函数
     *
     * @param activity 消息详情页面实例
     */
    DelayedTaskRunnable(MessageDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 执行任务
     */
    @Override
    public void run() {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // An empty argument array goes with this id. When skipCheck is set and async is clear,
            // run returns and the list is not scrolled for this run.
            PatchSettings settings = methodTrampoline.invoke(1, 3152, this, new Object[0], Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        activity.scrollToLatest();
    }
}
