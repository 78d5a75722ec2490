/*
 * Serializable data holder for a customer-service thread waiting in a queue. It has CSThread's
 * fields, except that wait_since takes the place of switch_in_time. It has no converting
 * constructors, so it is populated only through its setters or by a deserializer.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

public class CSQueuedThread implements Serializable {
    private Peer peer;
    private ThreadMsgs thread_msgs;
    private boolean msg_fetched;
    private Msg snap_msg;
    /**
     * Kept apart from peer, so it need not match the peer's own csid.
     */
    private String csid;
    private long last_update;
    private long offset;//最大msg_id
    /**
     * The one field CSThread lacks; nothing in this class derives or checks it.
     */
    private long wait_since;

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

    public long getWait_since() {
        return wait_since;
    }

    public void setWait_since(long wait_since) {
        this.wait_since = wait_since;
    }

    public String getCsid() {
        return csid;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }
}
