package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Reply to command 13: the read offsets of the session (our own, or the peer's when want_peer).
 */
public class GetThreadOffsetResponse implements Serializable {
    /**
     * Does not extend BaseResponse. err and msg sit beside session, want_peer and offsets, and
     * there is no result field.
     */
    private int err;
    private String msg;
    private Session session;
    /**
     * False means the offsets are ours, true means they are the peer's.
     */
    private boolean want_peer;
    /**
     * Null until set.
     */
    private long[] offsets;

    public GetThreadOffsetResponse() {
    }

    public GetThreadOffsetResponse(int err, String msg) {
        this.err = err;
        this.msg = msg;
    }

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public boolean isWant_peer() {
        return want_peer;
    }

    public void setWant_peer(boolean want_peer) {
        this.want_peer = want_peer;
    }

    public long[] getOffsets() {
        return offsets;
    }

    public void setOffsets(long[] offsets) {
        this.offsets = offsets;
    }
}
