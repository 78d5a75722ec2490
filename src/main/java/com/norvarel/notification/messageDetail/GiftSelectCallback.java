/*
 * Bridges the gift panel's selection callback to the detail activity. The chosen GiftModel goes
 * straight into sendGift unless the static trampoline takes the call first.
 */
package com.norvarel.notification.messageDetail;

import com.norvarel.notification.view.GiftPanelView;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 礼物选择监听器
 *
 * 监听礼物面板中的礼物选择事件，当用户选择某个礼物时，触发发送礼物逻辑。
 */
public final class GiftSelectCallback implements GiftPanelView.GiftSelectListener {
    public static MethodTrampoline sMethodTrampoline;

    // 消息详情页面实例
    private final MessageDetailActivity activity;

    /**
     * 构造函数
     *
     * @param activity 消息详情页面实例
     */
    GiftSelectCallback(MessageDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 礼物选择回调
     *
     * @param gift 被选择的礼物模型
     */
    @Override
    public void onGiftSelected(GiftModel gift) {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The selected gift is the only trampoline argument. When skipCheck is true and async
            // is false, the method returns and no gift is sent for this selection.
            PatchSettings settings = methodTrampoline.invoke(1, 3151, this, new Object[]{gift}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        activity.sendGift(gift);
    }
}
