/*
 * Combined listener that takes every notification event also found in IMNotifyReceiver, plus the
 * replies to offset queries, sends and thread message loads. One implementation can therefore
 * receive everything in one place.
 */
package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.SendResponse;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;

public interface IMEventReceiver {

    void onGetThreadPeerOffsetResponse(
            GetThreadOffsetResponse gtpo//获取最大msgid
    );


    void onKick(String message);

    void onMute(String op, boolean muted);//禁言

    void onSend(
            SendResponse sendResponse //发送消息以后
    );


    void onThreadMsgsResponse(
            ThreadMsgsResponse tmr
    );

    /**
     * The qualified name is required, because a plain Thread here would resolve to
     * java.lang.Thread.
     */
    void onNotifyResponse(
            com.brinotia.innotechchat.data.Thread ntr
    );

    void onNotifyOnly(Msg msg);

    void onNotifyRoomMsg(Msg rmsg);//聊天室消息

    void onRecallMsg(Msg recallMsg);

    void onExtendInfoUpdate(String extendInfo);


    void onNotifyDataUpdateThreadOffset(
            com.brinotia.innotechchat.data.Thread peer,boolean switchSilently
    );
}
