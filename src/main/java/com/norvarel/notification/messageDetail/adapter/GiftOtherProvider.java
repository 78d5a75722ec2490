package com.norvarel.notification.messageDetail.adapter;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvarel.notification.R;
import com.norvarel.notification.messageDetail.MessageDetailModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchResult;

public class GiftOtherProvider extends BaseItemProvider<MessageDetailModel> {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public int getLayoutId() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchResult result = trampoline.invoke(1, 3190, this, new Object[0], Integer.TYPE);
            if (result.isSupported && !result.isPassThrough) {
                return (int) result.returnObj;
            }
        }
        return R.layout.item_message_detail_gift_other;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageDetailModel data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchResult result = trampoline.invoke(1, 3191, this, new Object[]{ helper, data }, Void.TYPE);
            if (result.isSupported && !result.isPassThrough) {
                return;
            }
        }
        MessageDetailBinder.bindGift(helper, data);
    }

    @Override
    public int getItemViewType() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchResult result = trampoline.invoke(1, 3189, this, new Object[0], Integer.TYPE);
            if (result.isSupported && !result.isPassThrough) {
                return (int) result.returnObj;
            }
        }
        return 3;
    }
}
