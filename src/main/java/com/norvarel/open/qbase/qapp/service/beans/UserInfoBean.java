/*
 * Holds one user's profile as plain string fields. Each getter and setter has its own trampoline
 * id, so any single accessor can be replaced at run time. A patched getter returns its payload
 * instead of the field, and a patched setter can return before storing. toString is inherited from
 * BaseBean and prints the fields as JSON under their field names.
 */
package com.norvarel.open.qbase.qapp.service.beans;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class UserInfoBean extends BaseBean {

    /**
     * This static field hides BaseBean's own. The inherited toString checks
     * BaseBean.sMethodTrampoline, not this one, even on a UserInfoBean.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Field names are used as JSON keys by the inherited toString, so audit_avatar keeps its
     * underscore in the output.
     */
    private String audit_avatar;
    private String audit_nickname;
    private String avatar;
    /**
     * Audit status is kept as free text, and no value is checked or limited here.
     */
    private String avatarAuditStatus;
    private String channel;

    /**
     * Being instance fields, these take part in Java serialization through BaseBean's Serializable
     * and in the Gson output. Any left null are left out of that JSON.
     */
    private String mobile;
    private String nickname;
    private String nicknameAuditStatus;
    private String signed;
    private String userId;
    private String weixin;

    /**
     * Reads the field unless patched, in which case the payload is cast to String and returned
     * instead.
     */
    public String getAvatarAuditStatus() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6156, this, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return this.avatarAuditStatus;
    }

    /**
     * Accepts null, which then drops avatarAuditStatus from the toString JSON.
     */
    public void setAvatarAuditStatus(String avatarAuditStatus) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6157, this, new Object[]{avatarAuditStatus}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        this.avatarAuditStatus = avatarAuditStatus;
    }

    /**
     * Same pattern as getAvatarAuditStatus, with its own trampoline id, so patching one does not
     * affect the other.
     */
    public String getNicknameAuditStatus() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6158, this, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return this.nicknameAuditStatus;
    }

    /**
     * Stores the value unless the patched call returns first, which leaves the previous value in
     * place.
     */
    public void setNicknameAuditStatus(String nicknameAuditStatus) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6159, this, new Object[]{nicknameAuditStatus}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        this.nicknameAuditStatus = nicknameAuditStatus;
    }

    /**
     * Returns the stored audit_avatar text, separate from avatar, which has its own pair of
     * accessors.
     */
    public String getAudit_avatar() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6160, this, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return this.audit_avatar;
    }

    /**
     * No check ties this to avatarAuditStatus, so the two can be set independently.
     */
    public void setAudit_avatar(String audit_avatar) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6161, this, new Object[]{audit_avatar}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        this.audit_avatar = audit_avatar;
    }

    /**
     * Returns audit_nickname, kept apart from nickname.
     */
    public String getAudit_nickname() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6162, this, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return this.audit_nickname;
    }

    /**
     * Accepts any string, including null or empty, and stores it as is.
     */
    public void setAudit_nickname(String audit_nickname) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6163, this, new Object[]{audit_nickname}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        this.audit_nickname = audit_nickname;
    }

    /**
     * The user id is held as text and no numeric form is enforced.
     */
    public String getUserId() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6164, this, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return this.userId;
    }

    /**
     * Plain assignment, so the last call wins when the setter is called more than once.
     */
    public void setUserId(String userId) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6165, this, new Object[]{userId}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        this.userId = userId;
    }

    /**
     * Returns the stored nickname, or a patched payload.
     */
    public String getNickname() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6166, this, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return this.nickname;
    }

    public void setNickname(String nickname) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6167, this, new Object[]{nickname}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        this.nickname = nickname;
    }

    /**
     * Returns the avatar field, which is independent of audit_avatar.
     */
    public String getAvatar() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6168, this, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6169, this, new Object[]{avatar}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        this.avatar = avatar;
    }

    /**
     * The mobile value is returned exactly as it was set, with no formatting applied.
     */
    public String getMobile() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6170, this, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return this.mobile;
    }

    /**
     * Stores the mobile text unchanged, so any format given here appears as is in the JSON.
     */
    public void setMobile(String mobile) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6171, this, new Object[]{mobile}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        this.mobile = mobile;
    }

    /**
     * Returns the weixin field, or the patched payload when one is used.
     */
    public String getWeixin() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6172, this, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return this.weixin;
    }

    public void setWeixin(String weixin) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6173, this, new Object[]{weixin}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        this.weixin = weixin;
    }

    /**
     * The signed value is text, not a boolean, so callers compare strings.
     */
    public String getSigned() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6174, this, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return this.signed;
    }

    public void setSigned(String signed) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6175, this, new Object[]{signed}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        this.signed = signed;
    }

    /**
     * Returns the stored channel text, which is set only through setChannel here.
     */
    public String getChannel() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6176, this, new Object[0], String.class);
            if (execute.skipCheck && !execute.async) {
                return (String) execute.payload;
            }
        }
        return this.channel;
    }

    /**
     * Stores the channel; a patched call that skips leaves the earlier channel.
     */
    public void setChannel(String channel) {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6177, this, new Object[]{channel}, Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        this.channel = channel;
    }
}
