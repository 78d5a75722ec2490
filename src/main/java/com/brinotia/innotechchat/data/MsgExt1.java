package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Holds the fallback text for a message; each factory returns a fixed bracketed label used as the
 * summary for a non-text message type.
 */
public class MsgExt1 implements Serializable {
    //消息摘要
    private String fallback;

    public MsgExt1(String fallback) {
        this.fallback = fallback;
    }

    public static MsgExt1 getImageExt() {
        return new MsgExt1( "[图片]");
    }

    public static MsgExt1 getVoiceExt() {

        return new MsgExt1("[语音]");
    }

    public static MsgExt1 getVideoExt() {

        return new MsgExt1( "[视频]");
    }

    public static MsgExt1 getGoodsExt() {
        return new MsgExt1( "[商品]");
    }

    public static MsgExt1 getOrderExt() {
        return new MsgExt1( "[订单]");
    }

    public static MsgExt1 getActivityExt() {
        return new MsgExt1( "[活动]");
    }
}
