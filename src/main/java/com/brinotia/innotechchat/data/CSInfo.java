package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * State of one service account the user serves as.
 */
public class CSInfo implements Serializable {
    private String csid;
    /**
     * A plain int, 0 until set.
     */
    private int status;

    public String getCsid() {
        return csid;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
