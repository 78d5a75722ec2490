package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * The message as the server stored it (id, time and state filled in).
 */
public class SendResult implements Serializable {
    /**
     * The message with the server's id, time and state.
     */
    private Msg msg;

    public SendResult() {
    }

    public SendResult(Msg msg) {
        this.msg = msg;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }
}
