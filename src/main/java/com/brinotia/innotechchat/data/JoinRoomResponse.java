/*
 * Holder for a room-join reply: an int error code and a long result value, both filled through
 * setters.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class JoinRoomResponse implements Serializable{
    /**
     * err : 0
     * result : 43
     */

    private int err;
    private long result;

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
}
