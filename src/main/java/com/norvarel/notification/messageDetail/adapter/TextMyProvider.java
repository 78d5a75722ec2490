package com.norvarel.notification.messageDetail.adapter;


import com.norvarel.qukan.patch.PatchSettings;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvarel.notification.R;
import com.norvarel.notification.messageDetail.MessageDetailModel;
import com.norvarel.qukan.patch.MethodTrampoline;

/**
 * Item provider for view type 0, which uses the item_message_detail_text_my layout and
 * MessageDetailBinder.bindText. Each method first checks the static sMethodTrampoline. A result
 * with skipCheck true and async false is returned instead of running the method's body.
 */
public class TextMyProvider extends BaseItemProvider<MessageDetailModel> {
    /**
     * Static hook shared by all instances. While it is null, the default layout, binding and type
     * are used.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public int getLayoutId() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 3197, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return (int) result.payload;
            }
        }
        return R.layout.item_message_detail_text_my;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageDetailModel data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 3198, this, new Object[]{ helper, data }, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // This binds only the content text and its width cap. The adapter's convert adds the
        // shared time, avatar and extras afterward.
        MessageDetailBinder.bindText(helper, data);
    }

    @Override
    public int getItemViewType() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 3196, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return (int) result.payload;
            }
        }
        // This must match the model item type used for this row kind. TextOtherProvider takes 1.
        return 0;
    }
}
