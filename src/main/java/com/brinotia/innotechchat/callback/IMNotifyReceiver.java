/*
 * Narrower listener for pushed notifications only; each method matches a same-named,
 * same-signature one in IMEventReceiver.
 */
package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.Msg;

public interface IMNotifyReceiver {
    void onNotifyResponse(
            com.brinotia.innotechchat.data.Thread ntr
    );

    void onNotifyOnly(Msg msg);

    void onNotifyRoomMsg(Msg rmsg);//聊天室消息

    void onKick(String message);

    void onMute(String op,boolean muted);//禁言

    void onRecallMsg(Msg recallMsg);
}
