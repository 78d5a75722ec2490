/*
 * Models one conversation with another party: its peer, the latest message, the loaded message
 * list, and read offsets for both sides. It can be built empty, from a uid, from the latest
 * message as seen by the current user, or from a ThreadDB record. findUserInfo adds the peer's
 * profile from the local database, and compareTo sorts threads newest first by the creation time
 * of their latest message.
 */
package com.brinotia.innotechchat.data;

import android.text.TextUtils;

import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.ThreadDB;
import com.brinotia.innotechchat.db.UserInfoDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Thread implements Serializable, Comparable<Thread> {


    //peer = uid + csid + group_id + room_id
    private Peer peer;
    private long last_update;
    private ThreadMsgs thread_msgs;
    /**
     * Copied from and to ThreadDB; it is set to false when a thread is built from a single
     * message.
     */
    private boolean msg_fetched;
    //    最近一条消息
    private Msg snap_msg;

    //当前用户该会话最大的read_offset
    private long offset;

    //对方用户该会话最大的read_offset
    private long peerReadOffset;
    private List<UserInfo> userInfoList;


    public Thread() {

    }

    public Thread(String uid) {
        peer = new Peer(uid);

    }

    /**
     * The peer is whoever is not uid: if uid sent last_msg the peer is the recipient, otherwise
     * the sender. Group and room ids are copied only when they are non-empty, and last_update
     * takes the message's created time. Both arguments must be non-null, since uid.equals and the
     * getters are called on them directly.
     */
    public Thread(Msg last_msg, String uid) {
        peer = new Peer();
        if (uid.equals(last_msg.getFrom_uid())) {
            peer.setUid(last_msg.getTo_uid());
            peer.setCsid(last_msg.getTo_csid());
        } else {
            peer.setUid(last_msg.getFrom_uid());
            peer.setCsid(last_msg.getFrom_csid());
        }
        if (!TextUtils.isEmpty(last_msg.getGroup_id())) {
            peer.setGroup_id(last_msg.getGroup_id());
        }
        if (!TextUtils.isEmpty(last_msg.getRoom_id())) {
            peer.setRoom_id(last_msg.getRoom_id());
        }

        thread_msgs = new ThreadMsgs();
        thread_msgs.setFetch_hist(false);
        msg_fetched = false;
        snap_msg = last_msg;
        last_update = snap_msg.getCreated();

    }

    public Thread(ThreadDB db) {
        // snap_msg stays null when the record has none, so callers of getSnap_msg must handle
        // null.
        this.peer = new Peer(db.getUid(), db.getCsid(), db.getGroup_id(), db.getRoom_id());
        thread_msgs = new ThreadMsgs(db.getThread_msgs());
        msg_fetched = db.isMsg_fetched();
        if (db.getSnap_msg() != null) {
            snap_msg = new Msg(db.getSnap_msg());
        }
        this.last_update = db.getLast_update();
        this.offset = db.getOffset();
        this.peerReadOffset = db.getPeerReadOffset();
    }


    /**
     * Appends a UserInfo for the peer's uid on every call, so calling it twice adds the same uid
     * twice. If no local record exists, the entry holds only the uid. Nothing is added when the
     * peer or its uid is missing.
     */
    public void findUserInfo() {

        if (peer != null && !TextUtils.isEmpty(peer.getUid())) {
            UserInfoDB userInfoDB = DbUtils.getUserInfoDB(peer.getUid());
            UserInfo userInfo = new UserInfo(peer.getUid());
            if (userInfoDB != null) {
                userInfo.setName(userInfoDB.getName());
                userInfo.setPortraitUrl(userInfoDB.getPortraitUrl());
                userInfo.setExtra(userInfoDB.getExtra());
                userInfo.setUpdateTime(userInfoDB.getUpdateTime());
            }
            if (userInfoList == null) {
                userInfoList = new ArrayList<>();
            }
            userInfoList.add(userInfo);
        }
    }


    public Peer getPeer() {
        return peer;
    }

    public void setPeer(Peer peer) {
        this.peer = peer;
    }

    public long getLast_update() {
        return last_update;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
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

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getPeerReadOffset() {
        return peerReadOffset;
    }

    public void setPeerReadOffset(long peerReadOffset) {
        this.peerReadOffset = peerReadOffset;
    }

    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }

    /**
     * Orders by snap message created time, descending: created 200 against 100 returns -1, so the
     * newer thread sorts first. A missing snap message on either side counts as equal.
     */
    @Override
    public int compareTo(Thread thread) {
        if (getSnap_msg() == null || thread.getSnap_msg() == null) {
            return 0;
        }
        if (getSnap_msg().getCreated() - thread.getSnap_msg().getCreated() > 0) {
            return -1;
        } else if (getSnap_msg().getCreated() - thread.getSnap_msg().getCreated() < 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
