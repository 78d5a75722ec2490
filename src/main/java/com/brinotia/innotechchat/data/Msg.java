/*
 * Chat message model that can be built fresh for sending or copied back from a MsgDB row.
 * getBaseMsg stamps app, device, a random client id and a nanosecond time. Static helpers read
 * delivery status, pick a usable id and find a cached local image. compareTo orders messages by
 * that usable id, then by creation time.
 */
package com.brinotia.innotechchat.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.MsgHelper;
import com.brinotia.innotechchat.constant.MsgStatus;
import com.brinotia.innotechchat.db.DbUtils;
import com.brinotia.innotechchat.db.LocalImagesMapping;
import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.utils.DateUtils;

import java.io.File;
import java.io.Serializable;

public class Msg implements Serializable,Comparable<Msg> {
    /**
     * Local row id: -1 when built from a MsgDB whose id is null, 0 for messages made in memory.
     */
    private long id;
    private long created;//消息时间戳  纳秒单位
    private long msg_id;
    /**
     * Fallback id used by getUsefulMsgId and ordering while msg_id is still 0.
     */
    private long left_msg_id;
    /**
     * Random id set in getBaseMsg; also the key for the local image mapping lookup.
     */
    private String client_msg_id;
    private String content;//消息内容

    private int app;//应用ID
    private String device;//设备识别码
    private String from_uid;//发送方uid
    private String from_csid;//如果为空 发送方为普通账号
    private String to_uid;//接收方uid
    private String to_csid;//如果为空 接收方为普通账号
    private String group_id;
    private String session_id;
    private int type;// 消息内容类型
    private int status;//0未知，1已创建，2投递中，3投递成功，4投递失败 5 删除
    private String ext; //扩展json字符串
    private String room_id;
    private boolean isRead;
    public Msg() {

    }

    /**
     * UI flags are not copied from MsgDB, so a reloaded message keeps the defaults: isShowTime
     * false, isNeedShowTime true.
     */
    private boolean isShowTime;

    private boolean isNeedShowTime=true;//是否需要显示该消息的时间

    private int state;//是否解除屏蔽

    /**
     * Factory for outgoing messages; app and device are set only when the client has them,
     * otherwise they stay 0 and null.
     */
    public static Msg getBaseMsg() {
        Msg msg = new Msg();
        if (ITMessageClient.getApp() != null)
            msg.setApp(ITMessageClient.getApp());
        if (!TextUtils.isEmpty(ITMessageClient.getDevice()))
            msg.setDevice(ITMessageClient.getDevice());
        msg.setClient_msg_id(MsgHelper.generateRandomId());
        // Milliseconds times 1,000,000 gives nanoseconds to match created, e.g. 1,500 ms becomes
        // 1,500,000,000 ns; the product stays in long range while the clock is under about 9.2e12
        // ms.
        msg.setCreated(System.currentTimeMillis() * 1000000L);
        return msg;
    }

    /**
     * Copies the row's fields one by one; a null row id becomes -1.
     */
    public Msg(MsgDB msgDB) {
        if (msgDB.getId()!=null){
            this.id=msgDB.getId();
        }else{
            this.id=-1;
        }
        this.created = msgDB.getCreated();
        this.msg_id = msgDB.getMsg_id();
        this.left_msg_id = msgDB.getLeft_msg_id();
        this.app = msgDB.getApp();
        this.device = msgDB.getDevice();
        this.from_uid = msgDB.getFrom_uid();
        this.session_id = msgDB.getSession_id();
        this.state=msgDB.getState();
        this.from_csid = msgDB.getFrom_csid();
        this.to_uid = msgDB.getTo_uid();
        this.to_csid = msgDB.getTo_csid();
        this.group_id = msgDB.getGroup_id();
        this.room_id = msgDB.getRoom_id();
        this.client_msg_id = msgDB.getClient_msg_id();
        this.content = msgDB.getContent();
        this.type = msgDB.getType();
        this.ext = msgDB.getExt();
        this.isRead = msgDB.isRead();
        this.status = msgDB.getStatus();
    }

    /**
     * Returns msg_id, or left_msg_id while msg_id is 0, or 0 for null; e.g. msg_id 0 with
     * left_msg_id 42 gives 42.
     */
    public static long getUsefulMsgId(Msg msg) {
        if (msg == null) {
            return 0;
        } else if (msg.getMsg_id() == 0) {
            return msg.getLeft_msg_id();
        } else {
            return msg.getMsg_id();
        }
    }

    /**
     * Dereferences msg, so a null argument throws NullPointerException.
     */
    public static boolean isSucceed(Msg msg) {
        return (msg.getStatus() == MsgStatus.SUCCEED);
    }

    /**
     * Failed if marked FAILED, or if not SUCCEED and DateUtils.moreThan5s returns true for its
     * created time; so a PENDING or DELIVERING message can read as failed with no status change.
     */
    public static boolean isFail(Msg msg) {
        return (msg.getStatus() == MsgStatus.FAILED ||
                (msg.getStatus()!=MsgStatus.SUCCEED&&DateUtils.moreThan5s(msg.getCreated())));
    }

    /**
     * Returns the mapped local path only when a mapping exists, its path is non-empty and the file
     * still exists on disk; in every other case, null included, it returns an empty string.
     */
    public static String getLocalImageUrl(Msg msg) {
        if (msg != null) {
            LocalImagesMapping mapping = DbUtils.getImageMapping(msg.getClient_msg_id());
            if (mapping != null && !TextUtils.isEmpty(mapping.getLocalUrl())) {
                if (new File(mapping.getLocalUrl()).exists()) {
                    return mapping.getLocalUrl();
                }
            }
        }
        return "";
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

    /**
     * A null argument leaves app unchanged instead of failing on unboxing.
     */
    public void setApp(Integer app) {
        if (app != null) {
            this.app = app;
        }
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

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    @Override
    public int compareTo(@NonNull Msg msg) {
        // Compares usable ids first, by sign only: ids 5 and 7 give -1.
        long diff = (getUsefulMsgId(this) - getUsefulMsgId(msg));
        if (diff > 0) {
            return 1;
        } else if (diff < 0) {
            return -1;
        } else {
            // Equal usable ids fall back to creation time, e.g. both ids 0 with created 10 and 3
            // give 1.
            long diff1 = this.created - msg.getCreated();
            if (diff1 > 0) {
                return 1;
            } else if (diff1 < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public int getStatus() {
        return status;
    }

    public boolean isNeedShowTime() {
        return isNeedShowTime;
    }

    public void setNeedShowTime(boolean needShowTime) {
        isNeedShowTime = needShowTime;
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

    /**
     * There is no setter; only the MsgDB constructor assigns id.
     */
    public long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
