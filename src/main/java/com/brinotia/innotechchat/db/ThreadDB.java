/*
 * Stores one conversation thread as an ORM record, built from an in-memory Thread. The constructor
 * copies the peer identifiers, turns the message list and the snapshot message into their own
 * record types, and takes session_id from that snapshot. The static save copies over the id of any
 * stored thread with the same session id. It reuses a stored snapshot message with the same
 * session and client message id, and saves the snapshot itself only when none is found.
 */
package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.orm.SugarRecord;

import java.io.Serializable;

public class ThreadDB extends SugarRecord implements Serializable {
    private String uid;
    private String csid;
    private String group_id;

    private String room_id;

    private ThreadMsgsDB thread_msgs;

    private boolean msg_fetched;
    private MsgDB snap_msg;
    private long last_update;
    private long offset;

    private String session_id;

    private String self_uid;


    private long peerReadOffset;

    public ThreadDB() {
    }

    public ThreadDB(com.brinotia.innotechchat.data.Thread thread) {
        // The owning user is captured when the record is built, not when it is saved, so a record
        // built before the signed-in user changes keeps the earlier uid.
        self_uid = ITMessageClient.getUid();
        uid = thread.getPeer().getUid();
        csid = thread.getPeer().getCsid();
        group_id = thread.getPeer().getGroup_id();
        room_id = thread.getPeer().getRoom_id();

        // A thread with no message list or an empty one still gets a ThreadMsgsDB, whose list then
        // stays null.
        thread_msgs = new ThreadMsgsDB(thread.getThread_msgs());
        msg_fetched = thread.isMsg_fetched();
        snap_msg = new MsgDB(thread.getSnap_msg());
        last_update = thread.getLast_update();
        offset = thread.getOffset();
        // session_id comes from the snapshot message rather than the thread, so save matches
        // existing rows by the session of the latest snapshot.
        session_id = snap_msg.getSession_id();
        peerReadOffset = thread.getPeerReadOffset();


    }

    public static ThreadDB save(com.brinotia.innotechchat.data.Thread thread) {
        ThreadDB threadDB = new ThreadDB(thread);

        // An existing record with this session id gives up its id, so the new record carries the
        // same id as the stored one.
        ThreadDB exist = DbUtils.getThreadBySessionId(threadDB.session_id);
        if (exist != null) {
            threadDB.setId(exist.getId());
        }

        MsgDB msgDB = threadDB.getSnap_msg();
        // The snapshot is matched on both session id and client message id; a message with the
        // same client id in another session does not count as a match.
        MsgDB snap = DbUtils.getMsgDBByClientMsgId(msgDB.getSession_id(), msgDB.getClient_msg_id());
        if (snap != null) {
            // The stored snapshot replaces the freshly built one, so the thread points at the
            // existing message record.
            threadDB.setSnap_msg(snap);
        } else {
            // Only a snapshot that is not already stored is saved, and this happens before the
            // thread record itself is saved.
            msgDB.save();
        }
        threadDB.save();
        return threadDB;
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

    public ThreadMsgsDB getThread_msgs() {
        return thread_msgs;
    }

    public void setThread_msgs(ThreadMsgsDB thread_msgs) {
        this.thread_msgs = thread_msgs;
    }


    public boolean isMsg_fetched() {
        return msg_fetched;
    }

    public void setMsg_fetched(boolean msg_fetched) {
        this.msg_fetched = msg_fetched;
    }

    public MsgDB getSnap_msg() {
        return snap_msg;
    }

    public void setSnap_msg(MsgDB snap_msg) {
        this.snap_msg = snap_msg;
    }

    public long getLast_update() {
        return last_update;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public long getPeerReadOffset() {
        return peerReadOffset;
    }

    public void setPeerReadOffset(long peerReadOffset) {
        this.peerReadOffset = peerReadOffset;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getSelf_uid() {
        return self_uid;
    }

    public void setSelf_uid(String self_uid) {
        this.self_uid = self_uid;
    }
}
