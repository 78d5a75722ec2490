/*
 * Persistent form of a CSThread as a SugarRecord row. It flattens the peer into uid, csid and
 * group columns and keeps the message list and latest message as their DB forms. It also stores
 * the switch-in time and csid, keyed by a unique session_id taken from the latest message. The
 * static save builds a record from a CSThread and writes it in one call.
 */
package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.data.CSThread;
import com.brinotia.innotechchat.orm.SugarRecord;
import com.brinotia.innotechchat.orm.annotation.Unique;

import java.io.Serializable;

public class CSThreadDB extends SugarRecord implements Serializable
{
    //peer = uid + csid + group_id

    private String peer_uid;
    private String peer_csid;
    /**
     * Only uid, csid and group id of the peer are stored; the room id is not.
     */
    private String peer_group_id;

    private ThreadMsgsDB thread_msgs;
    private boolean msg_fetched;
    private MsgDB snap_msg;
    private long last_update;

    /**
     * Not copied by the CSThread constructor, so records built from a CSThread keep 0 here unless
     * setOffset is called.
     */
    private long offset;
    private long switch_in_time;
    private String csid;
    /**
     * Marked unique for the ORM; its value comes from the snapshot message's session id in the
     * CSThread constructor.
     */
    @Unique
    private String session_id;

    /**
     * No-argument constructor, used when a record is built without a CSThread.
     */
    public CSThreadDB()
    {

    }

    /**
     * Copies each field from csThread, wrapping its message list and snap message in their DB
     * types. It reads csThread.getPeer() without a null check, so the peer must be set.
     */
    public CSThreadDB(CSThread csThread)
    {
        peer_uid = csThread.getPeer().getUid();
        peer_csid = csThread.getPeer().getCsid();
        peer_group_id = csThread.getPeer().getGroup_id();
        thread_msgs = new ThreadMsgsDB(csThread.getThread_msgs());
        msg_fetched = csThread.isMsg_fetched();
        snap_msg = new MsgDB(csThread.getSnap_msg());
        last_update = csThread.getLast_update();
        switch_in_time = csThread.getSwitch_in_time();
        csid = csThread.getCsid();
        // Taken from the newly built MsgDB, so session_id is only as good as the snap message it
        // was built from.
        session_id = snap_msg.getSession_id();
    }

    /**
     * Convenience path: builds a record with the CSThread constructor above and hands it to
     * SugarRecord's save.
     */
    public static void save(CSThread csThread)
    {
        new CSThreadDB(csThread).save();
    }

    public String getPeer_uid()
    {
        return peer_uid;
    }

    public void setPeer_uid(String peer_uid)
    {
        this.peer_uid = peer_uid;
    }

    public String getPeer_csid()
    {
        return peer_csid;
    }

    public void setPeer_csid(String peer_csid)
    {
        this.peer_csid = peer_csid;
    }

    public String getPeer_group_id()
    {
        return peer_group_id;
    }

    public void setPeer_group_id(String peer_group_id)
    {
        this.peer_group_id = peer_group_id;
    }

    public ThreadMsgsDB getThread_msgs()
    {
        return thread_msgs;
    }

    public void setThread_msgs(ThreadMsgsDB thread_msgs)
    {
        this.thread_msgs = thread_msgs;
    }

    public boolean isMsg_fetched()
    {
        return msg_fetched;
    }

    public void setMsg_fetched(boolean msg_fetched)
    {
        this.msg_fetched = msg_fetched;
    }

    public MsgDB getSnap_msg()
    {
        return snap_msg;
    }

    public void setSnap_msg(MsgDB snap_msg)
    {
        this.snap_msg = snap_msg;
    }

    public long getLast_update()
    {
        return last_update;
    }

    public void setLast_update(long last_update)
    {
        this.last_update = last_update;
    }

    public long getOffset()
    {
        return offset;
    }

    public void setOffset(long offset)
    {
        this.offset = offset;
    }

    public long getSwitch_in_time()
    {
        return switch_in_time;
    }

    public void setSwitch_in_time(long switch_in_time)
    {
        this.switch_in_time = switch_in_time;
    }

    public String getCsid()
    {
        return csid;
    }

    public void setCsid(String csid)
    {
        this.csid = csid;
    }

    public String getSession_id()
    {
        return session_id;
    }

    public void setSession_id(String session_id)
    {
        this.session_id = session_id;
    }
}
