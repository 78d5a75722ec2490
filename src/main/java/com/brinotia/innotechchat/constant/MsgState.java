/*
 * Bit-flag values for a message's state; each nonzero flag is a distinct power of two, so they can
 * be OR-combined.
 */
package com.brinotia.innotechchat.constant;

public class MsgState {
    public static final int DEFAULT=0;//正常
    public static final int BLOCK=1;//屏蔽或者禁言
    public static final int OPEN=1<<1;//解除屏蔽或者禁言
    public static final int COLLECTION=1<<2;//全文收藏
    public static final int RECALL=1<<3;//撤回
}
