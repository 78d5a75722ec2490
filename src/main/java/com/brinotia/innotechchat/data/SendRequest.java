package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Command 4: the message to send.
 */
public class SendRequest implements Serializable {
    /**
     * Null when built with the no-argument constructor.
     */
    private Msg msg;

    public SendRequest() {
    }

    public SendRequest(Msg msg) {
        this.msg = msg;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }
}
