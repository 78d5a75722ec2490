package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Outcome of an offset update, with the session and message id of the request it answers.
 */
public class UpdateThreadOffsetResponse implements Serializable {
    /**
     * Does not extend BaseResponse. It echoes session and msg_id so the reply can be matched to
     * its request.
     */
    private int err;
    private String msg;
    private Session session;
    /**
     * The id from the request this reply answers.
     */
    private long msg_id;

    public UpdateThreadOffsetResponse() {
    }

    public UpdateThreadOffsetResponse(int err, String msg, Session session, long msg_id) {
        this.err = err;
        this.msg = msg;
        this.session = session;
        this.msg_id = msg_id;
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

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }
}
