/*
 * Keeps stored messages in step with in-memory Msg objects: updateMsgStatus sets a status on the
 * Msg and then hands it to updateMsg, which copies the changed fields onto the matching database
 * row.
 */
package com.brinotia.innotechchat.sdk;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.utils.LogUtils;

public class BaseMsgClient {

    /**
     * 更新消息status
     *
     * @param msg    msg
     * @param status status
     */
    protected static void updateMsgStatus(Msg msg, int status) {
        if (msg != null) {
            msg.setStatus(status);
            updateMsg(msg);
        }
    }

    /**
     * 更新消息
     *
     * @param msg msg
     */
    public static void updateMsg(Msg msg) {
        if (msg == null) {
            LogUtils.e("消息不能为空");
            return;
        }
        // Rows are matched by session id plus client message id; with no match nothing is written,
        // and the change lives only on the Msg object.
        MsgDB msgDB = DbUtils.getMsgDBByClientMsgId(msg.getSession_id(), msg.getClient_msg_id());
        if (msgDB != null) {
            msgDB.setMsg_id(msg.getMsg_id());
            msgDB.setLeft_msg_id(msg.getLeft_msg_id());
            msgDB.setRead(msg.isRead());
            msgDB.setStatus(msg.getStatus());
            msgDB.setContent(msg.getContent());
            msgDB.save();
        }
    }
}
