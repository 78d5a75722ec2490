package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Command 15: marks the thread of the session read up to msg_id.
 */
public class UpdateThreadOffsetRequest implements Serializable {
    private Session session;
    /**
     * The thread counts as read up to this id. It stays 0 until set.
     */
    private long msg_id;

    public UpdateThreadOffsetRequest() {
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
