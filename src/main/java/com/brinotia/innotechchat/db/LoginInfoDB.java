/*
 * Persisted copy of a LoginInfo: the constructor copies uid, max_serve and the csids map from it,
 * and the static save builds such a record and writes it in one call.
 */
package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.data.CSInfo;
import com.brinotia.innotechchat.data.LoginInfo;
import com.brinotia.innotechchat.orm.SugarRecord;
import com.brinotia.innotechchat.orm.annotation.Unique;

import java.io.Serializable;
import java.util.Map;

public class LoginInfoDB extends SugarRecord implements Serializable {
    @Unique
    private String uid;
    private int max_serve;
    private Map<String, CSInfo> csids;

    public LoginInfoDB() {

    }

    public LoginInfoDB(LoginInfo loginInfo) {
        this.uid = loginInfo.getUid();
        this.max_serve = loginInfo.getMax_serve();
        this.csids = loginInfo.getCsids();
    }

    /**
     * Builds a new record from loginInfo and saves it; no existing row is looked up first.
     */
    public static void save(LoginInfo loginInfo) {
        LoginInfoDB loginInfoDB = new LoginInfoDB(loginInfo);
        loginInfoDB.save();
    }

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
