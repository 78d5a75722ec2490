package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Holds the fallback text for a message; each factory returns a fixed bracketed label used as the
 * summary for a non-text message type.
 */
public class MsgExt implements Serializable {
    //消息摘要
    private String fallback;

    public MsgExt(String fallback) {
        this.fallback = fallback;
    }

    public static MsgExt getImageExt() {
        return new MsgExt( "[图片]");
    }

    public static MsgExt getVoiceExt() {

        return new MsgExt("[语音]");
    }

    public static MsgExt getVideoExt() {

        return new MsgExt( "[视频]");
    }

    public static MsgExt getGoodsExt() {
        return new MsgExt( "[商品]");
    }

    public static MsgExt getOrderExt() {
        return new MsgExt( "[订单]");
    }

    public static MsgExt getActivityExt() {
        return new MsgExt( "[活动]");
    }
}
