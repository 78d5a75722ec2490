/*
 * Holds a thread's list of messages together with the fetch_hist flag. It can be built empty,
 * around an existing list, or from a ThreadMsgsDB record, turning each MsgDB into a Msg.
 */
package com.brinotia.innotechchat.data;

import com.brinotia.innotechchat.db.MsgDB;
import com.brinotia.innotechchat.db.ThreadMsgsDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThreadMsgs implements Serializable {
    private List<Msg> msg_list;
    private boolean fetch_hist;

    public ThreadMsgs() {

    }

    public ThreadMsgs(List<Msg> msg_list) {
        this.msg_list = msg_list;
    }

    /**
     * A null record leaves both fields at their defaults. A null or empty stored list leaves
     * msg_list null rather than empty, so readers must check for null.
     */
    public ThreadMsgs(ThreadMsgsDB threadMsgsDB) {
        if (threadMsgsDB != null) {
            List<MsgDB> msgDBList = threadMsgsDB.getMsg_list();
            if (msgDBList != null && msgDBList.size() > 0) {
                msg_list = new ArrayList<>();
                for (MsgDB msgDB : msgDBList) {
                    msg_list.add(new Msg(msgDB));
                }
            }
            this.fetch_hist = threadMsgsDB.isFetch_hist();
        }
    }

    public List<Msg> getMsg_list() {
        return msg_list;
    }

    public void setMsg_list(List<Msg> msg_list) {
        this.msg_list = msg_list;
    }

    public boolean isFetch_hist() {
        return fetch_hist;
    }

    public void setFetch_hist(boolean fetch_hist) {
        this.fetch_hist = fetch_hist;
    }

}
