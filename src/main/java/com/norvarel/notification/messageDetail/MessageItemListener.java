/*
 * Forwards resend requests from message rows to the detail activity's sendMsg, passing the same
 * Msg object it received. The static trampoline can handle the call first.
 */
package com.norvarel.notification.messageDetail;

import com.brinotia.innotechchat.data.Msg;
import com.norvarel.notification.messageDetail.adapter.OnResendListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 消息项重发监听器
 *
 * 监听消息项的重发事件，触发消息发送逻辑。
 */
public final class MessageItemListener implements OnResendListener {
    public static MethodTrampoline sMethodTrampoline;

    // 消息详情页面实例
    private final MessageDetailActivity activity;

    /**
     * 构造函数
     *
     * @param activity 消息详情页面实例
     */
    MessageItemListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 重发消息回调
     *
     * @param msg 需要重新发送的消息实体
     */
    @Override
    public void onResend(Msg msg) {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // msg is the only trampoline argument. If skipCheck is true and async is false, the
            // method returns and the message is not sent again.
            PatchSettings settings = methodTrampoline.invoke(1, 3153, this, new Object[]{msg}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        activity.sendMsg(msg);
    }
}
