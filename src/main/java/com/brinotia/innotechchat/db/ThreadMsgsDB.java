/*
 * Turns a thread's in-memory message list into an ORM record by converting each Msg into a MsgDB,
 * and keeps the history-fetch flag.
 */
package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.ThreadMsgs;
import com.brinotia.innotechchat.orm.SugarRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThreadMsgsDB extends SugarRecord implements Serializable {
    private List<MsgDB> msg_list;
    private boolean fetch_hist;

    public ThreadMsgsDB() {
    }

    public ThreadMsgsDB(ThreadMsgs threadMsgs) {
        // A null ThreadMsgs leaves msg_list null and fetch_hist false.
        if (threadMsgs != null) {
            List<Msg> msgList = threadMsgs.getMsg_list();
            // A null or empty source list leaves msg_list null rather than empty, so getMsg_list
            // can return null even when a ThreadMsgs was given.
            if (msgList != null && msgList.size() > 0) {
                this.msg_list = new ArrayList<MsgDB>();
                for (Msg msg : msgList) {
                    this.msg_list.add(new MsgDB(msg));
                }
            }
            this.fetch_hist = threadMsgs.isFetch_hist();
        }
    }

    public List<MsgDB> getMsg_list() {
        return msg_list;
    }

    public void setMsg_list(List<MsgDB> msg_list) {
        this.msg_list = msg_list;
    }

    public boolean isFetch_hist() {
        return fetch_hist;
    }

    public void setFetch_hist(boolean fetch_hist) {
        this.fetch_hist = fetch_hist;
    }
}
