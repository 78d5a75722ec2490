package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Command 37: removes the thread of the session from the user's thread list.
 */
public class DeleteThreadRequest implements Serializable {
    /**
     * Names the thread to remove. The no-argument constructor leaves it null.
     */
    private Session session;

    public DeleteThreadRequest() {
    }

    public DeleteThreadRequest(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
