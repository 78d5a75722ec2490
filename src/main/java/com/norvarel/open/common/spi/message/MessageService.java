package com.norvarel.open.common.spi.message;

import android.app.Activity;
import android.content.Context;

import com.brinotia.innotechchat.callback.IMEventReceiver;
import com.brinotia.innotechchat.data.Msg;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.open.common.model.SendMessageModel;

/**
 * The chat service: start-up, opening chats, sending messages and gifts, registering receivers,
 * and release.
 */
public interface MessageService {

    void init();

    void openChat(Activity activity, String uId, int isAccostMode, boolean firstOpenConversation);

    void openConversation(Context context, String referer);

    void sendMessage(Context activity, String uId, Msg msg, int accostType, String plugin);

    /**
     * Takes a raw IMEventReceiver. addListener and removeListener below take the ImEventReceiver
     * base class instead.
     */
    void addEventReceiver(IMEventReceiver eventReceiver);

    void addListener(ImEventReceiver imEventReceiver);

    void sendGift(String peerID, GiftModel gm, String plugin, boolean switchThread);

    /**
     * Shuts the service down. clearCache only drops cached data.
     */
    void release();

    SendMessageModel getSendMessageModel(String chatId);

    void removeListener(ImEventReceiver eventReceiver);

    void clearCache();
}
