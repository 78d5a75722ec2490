/*
 * Holds six string values that extend BaseBean, each reached only through its own getter and
 * setter. Every accessor first consults the static sMethodTrampoline shared by all instances. When
 * the trampoline is set and its PatchSettings has skipCheck true and async false, a getter returns
 * the payload and a setter returns without storing anything. In every other case, including a null
 * trampoline, the accessor just reads or writes its field.
 */
package com.norvarel.open.qbase.qapp.service.beans;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class WechatInfoBean extends BaseBean {
    /**
     * Static, so assigning it redirects the accessors of every WechatInfoBean at once; while it
     * stays null each accessor behaves as a plain getter or setter.
     */
    public static MethodTrampoline sMethodTrampoline;

    private String openid;
    private String nickname;
    private String avatar;
    private String app_id;
    private String unionid;
    private String sex;

    public String getOpenid() {
        if (sMethodTrampoline != null) {
            // The call passes this instance, an empty argument array, the expected return type
            // String and a number that is different for each accessor.
            PatchSettings settings = sMethodTrampoline.invoke(1, 6178, this, new Object[0], String.class);
            // Only this exact combination replaces the normal read; with skipCheck false or async
            // true the settings are ignored and the field is returned.
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        return openid;
    }

    public void setOpenid(String openid) {
        if (sMethodTrampoline != null) {
            // The new value goes in the argument array so the trampoline sees it; if the call
            // short-circuits, openid keeps its previous value.
            PatchSettings settings = sMethodTrampoline.invoke(1, 6179, this, new Object[]{openid}, void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        this.openid = openid;
    }

    public String getNickname() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 6180, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 6181, this, new Object[]{nickname}, void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        this.nickname = nickname;
    }

    public String getAvatar() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 6182, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        return avatar;
    }

    public void setAvatar(String avatar) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 6183, this, new Object[]{avatar}, void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        this.avatar = avatar;
    }

    public String getApp_id() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 6184, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        return app_id;
    }

    public void setApp_id(String app_id) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 6185, this, new Object[]{app_id}, void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        this.app_id = app_id;
    }

    public String getUnionid() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 6186, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        return unionid;
    }

    public void setUnionid(String unionid) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 6187, this, new Object[]{unionid}, void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        this.unionid = unionid;
    }

    public String getSex() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 6188, this, new Object[0], String.class);
            // The payload is cast to String, so a payload of another type throws
            // ClassCastException here rather than falling back to the field.
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        return sex;
    }

    public void setSex(String sex) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 6189, this, new Object[]{sex}, void.class);
            // As with every setter here, a short-circuit skips the assignment, so a later getSex
            // without an override returns the old value or null.
            if (settings.skipCheck && !settings.async)
                return;
        }
        this.sex = sex;
    }
}
