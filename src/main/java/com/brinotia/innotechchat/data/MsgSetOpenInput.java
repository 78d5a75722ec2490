package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Body of the open-message call: the reader, the service peer and the message read.
 */
public class MsgSetOpenInput implements Serializable {
    /**
     * self is the reader and peer the service side.
     */
    private Peer self;
    private Peer peer;
    /**
     * The id of the message opened, 0 until set.
     */
    private long msg_id;

    public MsgSetOpenInput() {
    }

    public MsgSetOpenInput(Peer self, Peer peer, long msg_id) {
        this.self = self;
        this.peer = peer;
        this.msg_id = msg_id;
    }

    public Peer getSelf() {
        return self;
    }

    public void setSelf(Peer self) {
        this.self = self;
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
