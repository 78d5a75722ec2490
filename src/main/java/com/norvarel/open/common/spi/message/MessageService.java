package com.norvarel.open.common.spi.message;

import android.app.Activity;
import android.content.Context;

import com.brinotia.innotechchat.callback.IMEventReceiver;
import com.brinotia.innotechchat.data.Msg;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.open.common.model.SendMessageModel;

/**
 * The chat service: start-up, opening chats, greeting, sending messages and gifts, registering
 * receivers, and the send provider.
 */
public interface MessageService {

    void init();

    void accost(Activity activity, String uId, int diamond, boolean isOpenChat);

    void openConversation(Context context, String uid);

    void openMessageDetail(Context context, String uId, Msg msg, int animRes, String from);

    /**
     * Takes a raw IMEventReceiver. addListener and setDelegate below take the ImEventReceiver
     * base class instead.
     */
    void removeListener(IMEventReceiver eventReceiver);

    void addListener(ImEventReceiver imEventReceiver);

    void sendGift(String uid, GiftModel model, String content, boolean isAccost);

    /**
     * Installs the provider through which the chat SDK sends outgoing messages.
     */
    void registerSendProvider();

    SendMessageModel getSendMessageModel(String content);

    void setDelegate(ImEventReceiver delegate);

    void updateUnreadNum();
}
