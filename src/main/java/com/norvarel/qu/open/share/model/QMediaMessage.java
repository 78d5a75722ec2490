/*
 * Carries one share request: how it is sent, the target number, a preview image URL and a media
 * object. The media object's IMediaObject implementation fixes the content kind through getType.
 * The TYPE_PIC strings are the values Pic.isAvailable switches on.
 */
package com.norvarel.qu.open.share.model;

public class QMediaMessage {

    /**
     * The two values defined for wayType.
     */
    public static final String TYPE_WAY_SDK = "sdk";
    public static final String TYPE_WAY_SYS = "sys";

    public static final String TYPE_PIC_QRCODE = "qrcode";
    public static final String TYPE_PIC_IMAGE = "image";
    public static final String TYPE_PIC_COMPOSE = "compose";

    /**
     * sdk或系统
     */
    public String wayType;

    /**
     * 平台
     */
    public int target;

    /**
     * 分享预览图
     */
    public String imgUrl;

    /**
     * Its getType decides the content kind, and its checkArgs answers whether its fields are
     * acceptable.
     */
    public IMediaObject mediaObject;

    public interface IMediaObject {
        /**
         * Content kinds returned by getType. In this package, QImageObject returns 1, QTextObject
         * 2, QLinkObject 3 and QTextImageObject 4.
         */
        int CONTENT_UNSPECIFIED = 0;
        int CONTENT_IMAGE = 1;
        int CONTENT_TEXT = 2;
        int CONTENT_LINK = 3;
        int CONTENT_IMAGE_TEXT = 4;
        int CONTENT_MINI_PROGRAM = 5;

        boolean checkArgs();

        int getType();
    }
}
