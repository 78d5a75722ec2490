/*
 * Customer-service conversation thread pairing the peer with message paging state, a snapshot
 * message and timing fields. It is built empty, from its CSThreadDB row, or from one Msg seen
 * relative to the current account. After that it is read and changed through setters.
 */
package com.brinotia.innotechchat.data;

import android.text.TextUtils;

import com.brinotia.innotechchat.db.CSThreadDB;

import java.io.Serializable;

public class CSThread implements Serializable {

    private Peer peer;
    private ThreadMsgs thread_msgs;
    private boolean msg_fetched;
    private Msg snap_msg;
    private String csid;
    private long last_update;
    private long offset;//最大msg_id
    private long switch_in_time;

    public CSThread() {
    }

    /**
     * Restores a thread from its database row, wrapping the stored thread-message and snapshot
     * data in new objects; offset is not read from the row, so it stays 0.
     */
    public CSThread(CSThreadDB csThreadDB) {
        this.peer = new Peer(csThreadDB.getPeer_uid(), csThreadDB.getPeer_csid(), csThreadDB.getPeer_group_id());
        this.thread_msgs = new ThreadMsgs(csThreadDB.getThread_msgs());
        this.msg_fetched = csThreadDB.isMsg_fetched();
        this.snap_msg = new Msg(csThreadDB.getSnap_msg());
        this.last_update = csThreadDB.getLast_update();
        this.switch_in_time = csThreadDB.getSwitch_in_time();
        this.csid = csThreadDB.getCsid();
    }

    /**
     * The peer is the recipient if accountUid sent the message, otherwise the sender; e.g. account
     * u1 sending to u2 yields peer uid u2 with to_csid. accountUid must be non-null, since equals
     * is called on it.
     */
    public CSThread(Msg msg, String accountUid) {
        peer=new Peer();
        if (accountUid.equals(msg.getFrom_uid())) {
            peer.setUid(msg.getTo_uid());
            peer.setCsid(msg.getTo_csid());
        } else {
            peer.setUid(msg.getFrom_uid());
            peer.setCsid(msg.getFrom_csid());
        }
        this.thread_msgs = new ThreadMsgs();
        // A thread built from one message has fetched nothing yet, so both fetch flags start
        // false.
        this.thread_msgs.setFetch_hist(false);
        this.msg_fetched = false;
        this.snap_msg = msg;
        this.last_update = msg.getCreated();
        // Offset sits one below the message id, e.g. msg_id 100 gives 99, so it lies just before
        // this message.
        this.offset = msg.getMsg_id() - 1;
        // The sender's csid is used first, then the recipient's; if both are empty, csid stays
        // null.
        if (!TextUtils.isEmpty(msg.getFrom_csid())) {
            this.csid = msg.getFrom_csid();
        } else if (!TextUtils.isEmpty(msg.getTo_csid())) {
            this.csid = msg.getTo_csid();
        }
    }

    public Peer getPeer() {
        return peer;
    }

    public void setPeer(Peer peer) {
        this.peer = peer;
    }

    public ThreadMsgs getThread_msgs() {
        return thread_msgs;
    }

    public void setThread_msgs(ThreadMsgs thread_msgs) {
        this.thread_msgs = thread_msgs;
    }

    public boolean isMsg_fetched() {
        return msg_fetched;
    }

    public void setMsg_fetched(boolean msg_fetched) {
        this.msg_fetched = msg_fetched;
    }

    public Msg getSnap_msg() {
        return snap_msg;
    }

    public void setSnap_msg(Msg snap_msg) {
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

    public String getCsid() {
        return csid;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }

    public long getSwitch_in_time() {
        return switch_in_time;
    }

    public void setSwitch_in_time(long switch_in_time) {
        this.switch_in_time = switch_in_time;
    }
}
