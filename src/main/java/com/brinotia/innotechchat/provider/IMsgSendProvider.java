package com.brinotia.innotechchat.provider;

import com.brinotia.innotechchat.data.Msg;

/**
 * Description: 消息的发送
 */
public interface IMsgSendProvider {

    /**
     * Sends one message and reports the outcome through the callback.
     */
    void send(Msg msg, MsgSendProviderCallback callback);

    /**
     * Receives the result of a single send; exactly one of the two methods is expected per send.
     */
    interface MsgSendProviderCallback {

        /**
         * 成功时回调
         *
         * @param msg msg
         */
        void onSuccess(Msg msg);

        /**
         * 失败时回调
         *
         * @param errCode errCode
         * @param errMsg  errMsg
         */
        void onFailure(int errCode, String errMsg);

    }

}
