/*
 * Integer codes for a message's content type, kept in Msg.type; the codes jump from 7 to 11, so
 * they are not contiguous.
 */
package com.brinotia.innotechchat.constant;

public class MsgType {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VOICE = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_GOODS = 5;
    public static final int TYPE_ORDER = 6;
    public static final int TYPE_ACTIVITY = 7;
    public static final int TYPE_IMAGES = 11;
}
