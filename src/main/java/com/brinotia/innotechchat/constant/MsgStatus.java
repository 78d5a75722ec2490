/*
 * Delivery status codes kept in Msg.status, running from unknown through pending, delivering,
 * succeeded and failed to deleted.
 */
package com.brinotia.innotechchat.constant;

// 消息发送状态
public class MsgStatus {
    public final static int UNKNOW=0;
    public final static int PENDING=1;
    public final static int DELIVERING=2;
    public final static int SUCCEED=3;
    public final static int FAILED=4;
    public final static int ISDELETE=5;

}
