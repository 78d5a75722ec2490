/*
 * Item provider for the message list that handles view type 2. It supplies the
 * item_message_detail_gift_my layout and binds each row through MessageDetailBinder.bindGift.
 * Every method first checks the static sMethodTrampoline. When that is set and returns
 * PatchSettings with skipCheck true and async false, its result replaces the method's own body.
 */
package com.norvarel.notification.messageDetail.adapter;


import com.norvarel.qukan.patch.PatchSettings;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvarel.notification.R;
import com.norvarel.notification.messageDetail.MessageDetailModel;
import com.norvarel.qukan.patch.MethodTrampoline;

public class GiftMyProvider extends BaseItemProvider<MessageDetailModel> {
    /**
     * Static hook shared by every instance. While it stays null, each method runs only its own
     * body.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public int getLayoutId() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 3187, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                // The payload is unboxed to int here, so the hook must return an Integer for this
                // call.
                return (int) result.payload;
            }
        }
        return R.layout.item_message_detail_gift_my;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageDetailModel data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 3188, this, new Object[]{ helper, data }, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // GiftOtherProvider uses the same binder call, so the two providers differ only in layout
        // and view type.
        MessageDetailBinder.bindGift(helper, data);
    }

    @Override
    public int getItemViewType() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 3186, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return (int) result.payload;
            }
        }
        // This must equal the item type that MessageDetailAdapter.getItemType reads from the
        // model, or type-2 rows will not reach this provider.
        return 2;
    }
}
