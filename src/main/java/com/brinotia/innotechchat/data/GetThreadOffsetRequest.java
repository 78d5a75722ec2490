/*
 * Serializable request that pairs the session to query with a want_peer flag; the constructor sets
 * both, and the setters allow later changes.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class GetThreadOffsetRequest implements Serializable{
    public GetThreadOffsetRequest(Session session, boolean want_peer) {
        this.session = session;
        this.want_peer = want_peer;
    }

    private Session session;
    private boolean want_peer;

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

}
