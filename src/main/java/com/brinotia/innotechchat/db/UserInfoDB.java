package com.brinotia.innotechchat.db;

import com.brinotia.innotechchat.data.UserInfo;
import com.brinotia.innotechchat.orm.SugarRecord;
import java.io.Serializable;

/**
 * A stored copy of a user's name and picture, one row per user id.
 */
public class UserInfoDB extends SugarRecord implements Serializable {
    private String userId;
    private String name;
    private String portraitUrl;
    private String extra;
    private long updateTime;

    /**
     * readAll builds records through this no-argument constructor. Removing it makes every read of
     * this class fail with IllegalStateException.
     */
    public UserInfoDB() {
    }

    /**
     * Copies the fields but not the id, so saving the result inserts a new row unless setId is
     * called first.
     */
    public UserInfoDB(UserInfo userInfo) {
        userId = userInfo.getUserId();
        name = userInfo.getName();
        portraitUrl = userInfo.getPortraitUrl();
        extra = userInfo.getExtra();
        updateTime = userInfo.getUpdateTime();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
