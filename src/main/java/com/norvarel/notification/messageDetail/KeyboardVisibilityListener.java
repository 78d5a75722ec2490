/*
 * Reports keyboard show and hide changes from the panel library to the static
 * MessageDetailActivity.logKeyboardState. The listener keeps no page reference, so a single shared
 * instance serves.
 */
package com.norvarel.notification.messageDetail;

import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 键盘可见性监听器
 *
 * 键盘状态变化时转交给页面处理。
 * 单例。
 */
public final class KeyboardVisibilityListener implements OnKeyboardStateListener {
    public static MethodTrampoline sMethodTrampoline;

    // 单例实例
    static final OnKeyboardStateListener INSTANCE = new KeyboardVisibilityListener();

    /**
     * 构造函数（私有，防止外部实例化）
     */
    private KeyboardVisibilityListener() {
    }

    /**
     * 键盘状态变化回调
     *
     * @param show 是否显示键盘
     * @param y    键盘相关的数值
     */
    @Override
    public void onKeyboardChange(boolean show, int y) {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // show and y are boxed into the argument array. If skipCheck is set and async is
            // clear, the logging call is skipped.
            PatchSettings settings = methodTrampoline.invoke(1, 3147, this, new Object[]{show, y}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        MessageDetailActivity.logKeyboardState(show, y);
    }
}
