package com.norvarel.open.biz.login.activity;

/**
 * Event posted through EventBus when WeChat returns; LoginWeChatActivity treats a non-empty code
 * as success.
 */
public class WxAuthResult {

    public int errCode;
    public String code;


    WxAuthResult(int errCode, String code) {
        this.errCode = errCode;
        this.code = code;
    }
}
