/*
 * Passes a view tapped in the panel library's input area to the detail activity's onViewTapped.
 * The static trampoline can handle the call first.
 */
package com.norvarel.notification.messageDetail;

import android.view.View;

import com.effective.android.panel.interfaces.listener.OnViewClickListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 面板点击监听器
 *
 * 监听输入面板区域中视图的点击事件，并通知主页面进行处理。
 */
public final class PanelClickListener implements OnViewClickListener {
    public static MethodTrampoline sMethodTrampoline;

    // 消息详情页面实例
    private final MessageDetailActivity activity;

    /**
     * 构造函数
     *
     * @param activity 消息详情页面实例
     */
    PanelClickListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 面板点击事件回调
     *
     * @param view 当前被点击的视图
     */
    @Override
    public void onClickBefore(View view) {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The tapped view is the only argument passed. A result with skipCheck set and async
            // clear stops the tap before the activity sees it.
            PatchSettings settings = methodTrampoline.invoke(1, 3150, this, new Object[]{view}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        activity.onViewTapped(view);
    }
}
