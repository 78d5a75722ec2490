/*
 * Static binding helpers used by the item providers. bindText covers text rows and bindGift covers
 * gift rows. bindText shows the message content taken from MessageService, with a width cap
 * computed once from the screen. bindGift gets a gift id from the JSON ext, or from the parsed
 * content when there is no ext, looks it up through GiftProvider, and loads its image. Both
 * consult the static sMethodTrampoline first, passing null as the target because they are static.
 */
package com.norvarel.notification.messageDetail.adapter;


import com.norvarel.qukan.patch.PatchSettings;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinotia.innotechchat.data.Msg;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.notification.R;
import com.norvarel.notification.messageDetail.MessageDetailModel;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.open.common.model.MessageExtraBigModel;
import com.norvarel.open.common.spi.gift.GiftProvider;
import com.norvarel.open.common.spi.message.MessageService;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public class MessageDetailBinder {

    /**
     * A value of 0 means the width has not been computed yet. After the first text bind it is
     * never recomputed, even if the screen changes.
     */
    private static int textMaxWidth;
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 绑定文本类型消息
     */
    public static void bindText(BaseViewHolder helper, MessageDetailModel itemData) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 3184, null, new Object[]{ helper, itemData }, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        if (textMaxWidth == 0) {
            // The cap is the screen's short side minus 134dp. Using the short side keeps the cap
            // the same in either orientation.
            textMaxWidth = ScreenUtils.getShortSide(App.get()) - ScreenUtils.dpToPxSystem(134.0F);
        }

        Msg msg = itemData.msg;
        if(msg == null) {
            return;
        }
        // The raw content goes through MessageService, and only its messageContent field is
        // displayed.
        String mainContent = QKServiceManager.getService(MessageService.class)
                                             .getSendMessageModel(msg.getContent()).messageContent;
        TextView tvMessageContent = helper.getView(R.id.tv_message_content);
        tvMessageContent.setText(mainContent);
        tvMessageContent.setMaxWidth(textMaxWidth);
    }

    /**
     * 绑定礼物类型消息
     */
    public static void bindGift(BaseViewHolder helper, MessageDetailModel itemData) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 3185, null, new Object[]{ helper, itemData }, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Unlike bindText, this also guards against a null model.
        if(itemData == null || itemData.msg == null) {
            return;
        }

        int giftId;
        Msg msg = itemData.msg;

        MessageExtraBigModel messageExtraBigModel = null;
        if(!TextUtils.isEmpty(msg.getExt())){
            messageExtraBigModel = JSONUtils.fromJson(msg.getExt(), MessageExtraBigModel.class);
        }

        // When ext parses, the gift id comes from sendExtraModel. Otherwise it falls back to the
        // giftModel parsed from the message content.
        if(messageExtraBigModel != null){
            giftId = messageExtraBigModel.sendExtraModel.giftId;
        } else {
            giftId = QKServiceManager.getService(MessageService.class)
                                     .getSendMessageModel(msg.getContent()).giftModel.id;
        }

        GiftProvider giftProvider = QKServiceManager.getService(GiftProvider.class);
        GiftModel giftModel = giftProvider.getGiftById(giftId);

        // An unknown gift id or a gift without a URL leaves img_gif untouched, so a recycled row
        // keeps its previous image.
        if(giftModel == null || TextUtils.isEmpty(giftModel.giftUrl)) {
            return;
        }

        NetworkImageView imgGif = helper.getView(R.id.img_gif);
        // noDefaultLoadImage is applied before setImage, so the chain configures loading and then
        // starts it.
        imgGif.noDefaultLoadImage().setImage(giftModel.giftUrl);
    }

}
