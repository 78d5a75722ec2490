/*
 * Plain serializable holder of an inbox peer, a peer and a message id, with getters and setters
 * and no other logic.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class NotifyDataUpdateThreadOffset implements Serializable {
    private Peer inbox;
    private Peer peer;
    private long msg_id;

    public Peer getInbox() {
        return inbox;
    }

    public void setInbox(Peer inbox) {
        this.inbox = inbox;
    }

    public Peer getPeer() {
        return peer;
    }

    public void setPeer(Peer peer) {
        this.peer = peer;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }
}
