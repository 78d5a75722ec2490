package com.brinotia.innotechchat.data;

/**
 * Reply of the online check: whether a service account is online.
 */
public class CSOnlineResponse extends BaseResponse<Object> {
    /**
     * Sits beside err, msg and result, not inside result. It is false until set.
     */
    private boolean online;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
