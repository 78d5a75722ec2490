package com.norvarel.bridge.base.apimodel;

/**
 * The answer a bridge call hands back to the page. EntityUtil fills both namings:
 * errcode/errmsg/payload and code/msg/data.
 */
public class ResponseItem {
    public int errcode;
    public String errmsg;
    public Object payload;

    /**
     * These carry the same values as errcode, errmsg and payload under the other naming, so change
     * both sets together.
     */
    public int code;
    public String msg;
    public Object data;
}
