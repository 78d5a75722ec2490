/*
 * A plain View.OnClickListener that hands the clicked view to the detail activity's
 * openUserProfile. The static trampoline can intercept the call first.
 */
package com.norvarel.notification.messageDetail;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 页面点击监听器
 *
 * 将页面中的点击事件转交给主页面处理。
 */
public final class ViewClickListener implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;

    // 消息详情页面实例
    private final MessageDetailActivity activity;

    /**
     * 构造函数
     *
     * @param activity 消息详情主页面实例
     */
    ViewClickListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击事件回调
     *
     * @param view 当前被点击的视图
     */
    @Override
    public void onClick(View view) {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The clicked view is passed to the trampoline as the only argument. When skipCheck is
            // true and async is false, openUserProfile is not called.
            PatchSettings settings = methodTrampoline.invoke(1, 3157, this, new Object[]{view}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        activity.openUserProfile(view);
    }
}
