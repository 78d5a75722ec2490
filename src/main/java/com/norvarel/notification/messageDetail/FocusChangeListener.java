/*
 * Receives focus changes of the panel library's input field and forwards the view and flag
 * unchanged to the detail activity's onEditFocusChanged. The static trampoline can handle the call
 * first and stop it there.
 */
package com.norvarel.notification.messageDetail;

import android.view.View;

import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 焦点变化监听器
 *
 * 监听输入框的焦点变化事件，并转交给页面处理。
 */
public final class FocusChangeListener implements OnEditFocusChangeListener {
    public static MethodTrampoline sMethodTrampoline;

    // 消息详情页面实例
    private final MessageDetailActivity activity;

    /**
     * 构造函数
     *
     * @param activity 消息详情页面实例
     */
    FocusChangeListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 输入框焦点变化回调
     *
     * @param v        当前获得或失去焦点的视图
     * @param hasFocus 是否获得焦点
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // hasFocus is boxed to Boolean next to v, so the trampoline sees the same two values
            // the activity would get. If skipCheck is set and async is clear, the activity never
            // learns of this focus change.
            PatchSettings settings = methodTrampoline.invoke(1, 3148, this, new Object[]{v, hasFocus}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        activity.onEditFocusChanged(v, hasFocus);
    }
}
