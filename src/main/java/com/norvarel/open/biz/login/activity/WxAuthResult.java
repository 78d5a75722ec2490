package com.norvarel.open.biz.login.activity;

/**
 * Event posted through EventBus when WeChat returns; LoginWeChatActivity treats a non-empty code
 * with the state it sent as success.
 */
public class WxAuthResult {

    public int errCode;
    public String code;
    public String state;


    WxAuthResult(int errCode, String code, String state) {
        this.errCode = errCode;
        this.code = code;
        this.state = state;
    }
}
