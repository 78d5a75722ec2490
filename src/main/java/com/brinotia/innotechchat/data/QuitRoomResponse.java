/*
 * Serializable result holder with an error code, a numeric result and an optional system message,
 * exposed through plain getters and setters.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class QuitRoomResponse implements Serializable
{
    private int err;
    private long result;
    private Msg sys_msg;

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public long getResult() {
        return result;
    }

    public void setResult(long result) {
        this.result = result;
    }

    public Msg getSys_msg() {
        return sys_msg;
    }

    public void setSys_msg(Msg sys_msg) {
        this.sys_msg = sys_msg;
    }
}
