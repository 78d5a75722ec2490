package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * A user's name and picture as the app supplies them.
 */
public class UserInfo implements Serializable {
    private String userId;
    private String name;
    private String portraitUrl;
    private String extra;
    /**
     * A long, 0 until set. No unit is fixed here.
     */
    private long updateTime;

    public UserInfo() {
    }

    /**
     * Only the id is set. name, portraitUrl and extra stay null, and updateTime stays 0.
     */
    public UserInfo(String userId) {
        this.userId = userId;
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
