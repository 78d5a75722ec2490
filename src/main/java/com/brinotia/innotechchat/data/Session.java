package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Names a thread on the wire: our uid (and csid) with the peer's uid/csid, or a group or room id.
 */
public class Session implements Serializable {
    /**
     * uid and csid are ours and peer_uid and peer_csid the other side's. A group or room thread
     * uses group_id or room_id instead.
     */
    private String uid;
    private String csid;
    private String peer_uid;
    private String peer_csid;
    private String group_id;
    private String room_id;

    public Session() {
    }

    /**
     * A thread between two users: csid, peer_csid, group_id and room_id stay null.
     */
    public Session(String uid, String peer_uid) {
        this.uid = uid;
        this.peer_uid = peer_uid;
    }

    /**
     * A thread with a service account. Our own csid stays null.
     */
    public Session(String uid, String peer_uid, String peer_csid) {
        this.uid = uid;
        this.peer_uid = peer_uid;
        this.peer_csid = peer_csid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCsid() {
        return csid;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }

    public String getPeer_uid() {
        return peer_uid;
    }

    public void setPeer_uid(String peer_uid) {
        this.peer_uid = peer_uid;
    }

    public String getPeer_csid() {
        return peer_csid;
    }

    public void setPeer_csid(String peer_csid) {
        this.peer_csid = peer_csid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
