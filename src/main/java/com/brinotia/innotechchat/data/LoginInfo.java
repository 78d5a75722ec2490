/*
 * Account data from login: the account uid, the serve limit, and a map of status entries keyed by
 * string id.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;
import java.util.Map;

public class LoginInfo implements Serializable{
    private String uid;//当前账号id
    private int max_serve;//最大管理会话数
    /**
     * Stays null, not an empty map, until setCsids is called.
     */
    private Map<String, CSInfo> csids;//状态信息

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getMax_serve() {
        return max_serve;
    }

    public void setMax_serve(int max_serve) {
        this.max_serve = max_serve;
    }

    public Map<String, CSInfo> getCsids() {
        return csids;
    }

    public void setCsids(Map<String, CSInfo> csids) {
        this.csids = csids;
    }
}
