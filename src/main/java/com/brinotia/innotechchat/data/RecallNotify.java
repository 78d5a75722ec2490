package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Push of type 18: a message was recalled.
 */
public class RecallNotify implements Serializable {
    /**
     * Null until set.
     */
    private Msg msg;

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }
}
