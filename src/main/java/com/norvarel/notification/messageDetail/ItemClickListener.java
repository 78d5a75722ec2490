/*
 * Turns a tap on a whole message row into a call to the detail activity's hidePanels, passing the
 * adapter, row view and position through. The static trampoline can intercept the call beforehand.
 */
package com.norvarel.notification.messageDetail;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 消息项点击监听器
 *
 * 监听消息列表中某条消息项的点击事件，并转交给页面处理。
 */
public final class ItemClickListener implements OnItemClickListener {
    public static MethodTrampoline sMethodTrampoline;

    // 消息详情页面实例
    private final MessageDetailActivity activity;

    /**
     * 构造函数
     *
     * @param activity 消息详情页面实例
     */
    ItemClickListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 消息项点击回调
     *
     * @param adapter  当前的消息适配器
     * @param view     被点击的消息项视图
     * @param position 被点击的消息项索引
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The three callback values go into the argument array in their parameter order, with
            // position boxed. If skipCheck is true and async is false, hidePanels is not called
            // for this tap.
            PatchSettings settings = methodTrampoline.invoke(1, 3154, this, new Object[]{adapter, view, position}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        activity.hidePanels(adapter, view, position);
    }
}
