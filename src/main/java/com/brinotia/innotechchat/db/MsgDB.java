/*
 * Stores one chat message row, built field by field from a Msg, with a duplicate check on save and
 * an ordering used for sorting. A message either carries a nonzero msg_id, or has msg_id 0 and
 * uses left_msg_id for its position, and getUsefulMsgId picks between the two. saveMsg skips
 * messages whose msg_id is already stored for the same session, using DbUtils.getMsgCountByMsgId.
 * compareTo orders rows by that chosen id, highest first, and breaks ties by newer created first.
 */
package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.orm.SugarRecord;
import com.brinotia.innotechchat.orm.annotation.Unique;

import java.io.Serializable;

public class MsgDB extends SugarRecord implements Serializable, Comparable<MsgDB> {
    private long created;
    /**
     * 0 marks a row with no message id; DbUtils queries match such rows by LEFTMSGID or by created
     * time instead.
     */
    private long msg_id;
    private long left_msg_id;
    private int app;
    private String device;
    private String from_uid;
    private String session_id;
    private int state;
    private String from_csid;
    private String to_uid;
    private String to_csid;
    private String group_id;
    private String room_id;
    /**
     * Unique column; DbUtils looks messages up by it, and the image and voice mappings are keyed
     * by the same id.
     */
    @Unique
    private String client_msg_id;
    private String content;
    private int type;
    private String ext;
    /**
     * Read flag, queried as IS_READ = 0 by DbUtils.updateMsgsToRead.
     */
    private boolean isRead;
    /**
     * DbUtils.getMsgDBList can leave out rows whose status is 5.
     */
    private int status;

    public MsgDB() {

    }

    public MsgDB(Msg msg) {
        this.created = msg.getCreated();
        this.msg_id = msg.getMsg_id();
        this.left_msg_id = msg.getLeft_msg_id();
        this.app = msg.getApp();
        this.device = msg.getDevice();
        this.from_uid = msg.getFrom_uid();
        this.session_id = msg.getSession_id();
        this.state = msg.getState();
        this.from_csid = msg.getFrom_csid();
        this.to_uid = msg.getTo_uid();
        this.to_csid = msg.getTo_csid();
        this.group_id = msg.getGroup_id();
        this.room_id = msg.getRoom_id();
        this.client_msg_id = msg.getClient_msg_id();
        this.content = msg.getContent();
        this.type = msg.getType();
        this.ext = msg.getExt();
        this.isRead = msg.isRead();
        this.status = msg.getStatus();
    }

    /**
     * A message with a nonzero msg_id that already exists in the same session is skipped, and 0 is
     * returned; otherwise the result of save() is returned. Messages with msg_id 0 skip the check,
     * and a failed count reads as 0, so the message is still saved.
     */
    public static long saveMsg(Msg msg) {
        if(msg.getMsg_id() != 0){
            long count = DbUtils.getMsgCountByMsgId(msg.getSession_id(), String.valueOf(msg.getMsg_id()));
            if(count > 0){
                return 0;
            }
        }
        MsgDB db = new MsgDB(msg);
        return db.save();
    }

    /**
     * Null gives 0; msg_id 0 with left_msg_id 37 gives 37, and msg_id 42 gives 42 whatever
     * left_msg_id holds.
     */
    public static long getUsefulMsgId(MsgDB db){
        long msgId = 0;
        if(db == null){
            return msgId;
        }
        if(db.getMsg_id() == 0){
            msgId = db.getLeft_msg_id();
        }else{
            msgId = db.getMsg_id();
        }
        return msgId;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public String getClient_msg_id() {
        return client_msg_id;
    }

    public void setClient_msg_id(String client_msg_id) {
        this.client_msg_id = client_msg_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getFrom_csid() {
        return from_csid;
    }

    public void setFrom_csid(String from_csid) {
        this.from_csid = from_csid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getTo_csid() {
        return to_csid;
    }

    public void setTo_csid(String to_csid) {
        this.to_csid = to_csid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLeft_msg_id() {
        return left_msg_id;
    }

    public void setLeft_msg_id(long left_msg_id) {
        this.left_msg_id = left_msg_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    @Override
    public int compareTo(MsgDB another) {
        // A positive offset means this row has the higher id and sorts first, so sorted lists run
        // from the highest id to the lowest; ids 40 and 35 give an offset of 5 and a result of -1.
        long offset = getUsefulMsgId(this) - getUsefulMsgId(another);
        if(offset > 0){
            return -1;
        }else if(offset < 0){
            return 1;
        }else{
            // Equal ids fall back to created, again newer first; only rows with equal ids and
            // equal times compare as 0.
            long offset2 = this.created - another.getCreated();
            if(offset2 > 0){
                return -1;
            }else if(offset2 < 0){
                return 1;
            }else{
                return 0;
            }
        }

    }
}
