package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Body of the recall call: the sender, the service peer, the message and the sending device.
 */
public class MsgSetRecallInput implements Serializable {
    /**
     * self is the sender and peer the service side.
     */
    private Peer self;
    private Peer peer;
    /**
     * msg_id names the message to recall, and device the device it was sent from.
     */
    private long msg_id;
    private String device;

    public MsgSetRecallInput() {
    }

    public MsgSetRecallInput(Peer self, Peer peer, long msg_id, String device) {
        this.self = self;
        this.peer = peer;
        this.msg_id = msg_id;
        this.device = device;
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

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
