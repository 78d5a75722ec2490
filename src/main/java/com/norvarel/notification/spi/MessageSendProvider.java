/*
 * Implements the chat library's send-provider interface by forwarding each message and callback
 * unchanged to the MessageServiceImpl given at construction.
 */
package com.norvarel.notification.spi;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.provider.IMsgSendProvider;

public final class MessageSendProvider implements IMsgSendProvider {

    private final MessageServiceImpl service;

    MessageSendProvider(MessageServiceImpl service) {
        this.service = service;
    }

    @Override
    public void send(Msg msg, MsgSendProviderCallback callback) {
        service.sendMessage(msg, callback);
    }
}
