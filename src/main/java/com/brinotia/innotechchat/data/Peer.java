package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * One end of a conversation: a user (uid, with csid when it is a service account), a group or a room.
 */
public class Peer implements Serializable {
    /**
     * Only the fields for the peer's kind are set; the others stay null.
     */
    private String uid;
    private String csid;
    private String group_id;
    private String room_id;

    public Peer() {
    }

    /**
     * A plain user: csid, group_id and room_id stay null.
     */
    public Peer(String uid) {
        this.uid = uid;
    }

    /**
     * room_id stays null with this constructor.
     */
    public Peer(String uid, String csid, String group_id) {
        this.uid = uid;
        this.csid = csid;
        this.group_id = group_id;
    }

    public Peer(String uid, String csid, String group_id, String room_id) {
        this.uid = uid;
        this.csid = csid;
        this.group_id = group_id;
        this.room_id = room_id;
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
