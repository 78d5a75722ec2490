/*
 * Routes taps on child views inside message list rows to the detail activity's onItemChildClick.
 * It hands over the adapter, the tapped child view and the row position exactly as the list
 * adapter library supplied them, unless the static trampoline handles the tap first.
 */
package com.norvarel.notification.messageDetail;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 消息项子控件点击监听器
 *
 * 监听消息列表项中的子控件点击事件，并转交给页面处理。
 */
public final class ItemChildClickListener implements OnItemChildClickListener {
    public static MethodTrampoline sMethodTrampoline;

    // 消息详情页面实例
    private final MessageDetailActivity activity;

    /**
     * 构造函数
     *
     * @param activity 消息详情页面实例
     */
    ItemChildClickListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 子控件点击回调
     *
     * @param adapter  当前的消息适配器
     * @param view     被点击的子控件
     * @param position 被点击的消息项索引
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // 使用热修复补丁拦截方法执行
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // position is boxed to Integer to fit the argument array. A result with skipCheck set
            // and async clear swallows the tap, so the activity never handles it.
            PatchSettings settings = methodTrampoline.invoke(1, 3155, this, new Object[]{adapter, view, position}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // No lookup happens here; the activity has to resolve the row from adapter and position
        // itself.
        activity.onItemChildClick(adapter, view, position);
    }
}
