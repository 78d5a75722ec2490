package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.orm.SugarRecord;
import java.io.Serializable;

/**
 * Where the local copy of a sent voice message lies, by the message's client_msg_id; kept 14 days.
 */
public class LocalVoiceMapping extends SugarRecord implements Serializable {
    /**
     * Stored in column CLIENT_MSG_ID, which is made from the field name, so renaming the field
     * changes the column it is saved to and read from.
     */
    private String clientMsgId;
    private String localUrl;
    private long time;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
