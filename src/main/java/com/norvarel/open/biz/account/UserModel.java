/*
 * Holds one account's profile, filled from JSON by Gson through the key in each field's
 * annotation, and passes it between Android components as a Parcelable. Every accessor and
 * Parcelable method first checks the static sMethodTrampoline hook. If the hook is set and its
 * answer has skipCheck true and async false, the hook's payload is returned (or the setter
 * returns) and the body is skipped; otherwise the plain field logic runs. writeToParcel and the
 * Parcel constructor form a pair that must handle the same fields in the same order. The derived
 * getters choose between nickname and login name, turn a missing member id into an empty string,
 * and turn 0/1 flags into booleans.
 */
package com.norvarel.open.biz.account;


import com.norvarel.qukan.patch.PatchSettings;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;

/**
 * 用户信息Model
 */
public class UserModel implements Parcelable {

    /**
     * One hook shared by all instances; while it is null, every method runs its own body. Each
     * gated method passes it the kind value 1, its own integer id, the receiver, its arguments
     * boxed in an Object array, and its return type.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * A single shared instance built by the no-arg constructor, so its strings are null, its ints
     * 0 and its booleans false. Without a hook, getMemberId on it yields "" and every is-flag
     * getter yields false.
     */
    public static final UserModel EMPTY = new UserModel();
    /**
     * Gson fills each annotated field from the JSON key named in its annotation, so renaming a
     * field leaves the wire format unchanged, but changing the key string breaks parsing of that
     * value.
     */
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("token")
    private String token;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("sex")
    private int sex;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("balance")
    private String balance;
    @SerializedName("coin")
    private String coin;
    @SerializedName("is_first")
    private int isFirst;
    @SerializedName("tag")
    private String tag;
    @SerializedName("birth")
    private String birth;
    /**
     * The field is filled from the is_official key, and the two names differ, so search by the key
     * when tracing server data into this field.
     */
    @SerializedName("is_official")
    private int isAdmin;
    @SerializedName("register_gift_id")
    private String registerGiftId;
    @SerializedName("teacher_id")
    private String teacherId;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("prov")
    private String prov;
    @SerializedName("city")
    private String city;
    /**
     * The key and the field name differ here. toString prints this value but writeToParcel does
     * not write it, so a copy rebuilt from a Parcel holds null.
     */
    @SerializedName("welfare_show_first")
    private String withdrawPosition;
    @SerializedName("education")
    private String education;
    @SerializedName("career")
    private String career;
    @SerializedName("is_bind_wx")
    private int isBindWX;
    @SerializedName("wx_nickname")
    private String wxNickname;
    @SerializedName("member_name")
    public String loginUserName;
    @SerializedName("is_bind_invite_code")
    private int isBindInviteCode;
    @SerializedName("profile")
    private String profile;
    @SerializedName("is_bind_zfb")
    private int isBindZfb;
    @SerializedName("zfb_nickname")
    private String zfbNickname;
    @SerializedName("guide_experiment_group")
    private String guideExperimentGroup;
    @SerializedName("is_skip_guide")
    private int isSkipGuide;
    /**
     * A boolean, unlike the int flags around it. No accessor in this class reads it, and it
     * crosses a Parcel as 1 or 0.
     */
    @SerializedName("is_register")
    private boolean isRegister;
    /**
     * isBindTel treats only 1 as bound. The field is not written to the Parcel, so a copy read
     * from one starts at 0 and reports unbound.
     */
    @SerializedName("is_bind_tel")
    private int isbindTel;
    /**
     * These flags and createTime are set only from JSON. They appear neither in toString nor in
     * the Parcel.
     */
    @SerializedName("tel_change_bind_flag")
    private int isChangePhonenum;
    @SerializedName("wx_change_bind_flag")
    private int wechatChangeTimes;
    @SerializedName("invite_layer")
    private int inviteLayer;
    @SerializedName("create_time")
    private String createTime;

    /**
     * Filled from the token_guest_mode key and returned by isGuestMode. It is the last value
     * written to the Parcel, as 1 or 0.
     */
    @SerializedName("token_guest_mode")
    private boolean isGuestMode;

    /**
     * User type: 1 for a phone-captcha login, or the type the WeChat login answers.
     */
    private int type;

    /**
     * loginType, status, userFlag and type have no annotation, so Gson binds them by their field
     * names. None of them is parcelled, so a Parcel copy resets them to 0.
     */
    private int loginType;

    private int status;

    /**
     * Only getUserFlag reads it, and no setter in this class writes it.
     */
    private int userFlag;

    /**
     * Gson and EMPTY use this constructor, and it leaves every field at its default.
     */
    public UserModel() {}

    public void setType(int type) {
        this.type = type;
    }

    public int getUserType() {
        return type;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserFlag() {
        return userFlag;
    }

    public boolean isBindTel() {
        // An installed hook answers first. Its result replaces the body only when skipCheck is set
        // and async is not, and the payload is then cast and unboxed to boolean. Every method
        // below repeats this gate with its own id and return type.
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3321, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Boolean) patchResult.payload).booleanValue();
            }
        }
        // Any value other than 1 counts as unbound, so 0 and 2 both give false.
        return isbindTel == 1;
    }

    public void setIsbindTel(int isbindTel) {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            // The int is boxed so the hook can receive it inside the Object array. A setter whose
            // hook answers returns without assigning the field.
            PatchSettings patchResult = methodTrampoline.invoke(1, 3322, this, new Object[]{new Integer(isbindTel)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.isbindTel = isbindTel;
    }

    public String getDisplayName() {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3327, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Falls back to loginUserName when nickname is null or empty. For example, nickname ""
        // with loginUserName "abc" gives "abc". If both are empty, loginUserName is returned
        // unchanged and may be null.
        return TextUtils.isEmpty(nickname) ? loginUserName : nickname;
    }

    public String getLoginName() {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3328, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Mirrors getDisplayName with the preference reversed. loginUserName "abc" with nickname
        // "Bo" gives "abc"; loginUserName null with nickname "Bo" gives "Bo".
        return TextUtils.isEmpty(loginUserName) ? nickname : loginUserName;
    }

    public void setNickname(String nickname) {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3329, this, new Object[]{nickname}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.nickname = nickname;
    }

    public int getSex() {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3330, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Integer) patchResult.payload).intValue();
            }
        }
        return sex;
    }

    public void setSex(int sex) {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3331, this, new Object[]{new Integer(sex)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.sex = sex;
    }

    public String getAvatar() {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3332, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return avatar;
    }

    public void setAvatar(String avatar) {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3333, this, new Object[]{avatar}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.avatar = avatar;
    }

    public String getMemberId() {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3334, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Null and empty both become "", so without a hook this getter never returns null, even on
        // EMPTY.
        return TextUtils.isEmpty(memberId) ? "" : memberId;
    }

    public void setMemberId(String memberId) {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3337, this, new Object[]{memberId}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.memberId = memberId;
    }

    public String getToken() {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3338, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return token;
    }

    public void setToken(String token) {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3339, this, new Object[]{token}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.token = token;
    }

    public String getTelephone() {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3349, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return telephone;
    }

    public void setTelephone(String telephone) {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3350, this, new Object[]{telephone}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.telephone = telephone;
    }

    public boolean isBindWX() {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3359, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Boolean) patchResult.payload).booleanValue();
            }
        }
        // Follows the same rule as isBindTel: only the stored value 1 counts as bound.
        return isBindWX == 1;
    }

    public void setIsBindWX(int isBindWX) {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3360, this, new Object[]{new Integer(isBindWX)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.isBindWX = isBindWX;
    }

    public String getWxNickname() {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3361, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3362, this, new Object[]{wxNickname}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.wxNickname = wxNickname;
    }

    public boolean isGuestMode() {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3377, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Boolean) patchResult.payload).booleanValue();
            }
        }
        return isGuestMode;
    }

    @Override
    public String toString() {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3380, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Prints the fields in declaration order up to isSkipGuide. isRegister, the fields after
        // isSkipGuide, type, loginType, status and userFlag are left out.
        return "UserModel{" +
                "memberId='" + memberId + '\'' +
                ", token='" + token + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", avatar='" + avatar + '\'' +
                ", balance='" + balance + '\'' +
                ", coin='" + coin + '\'' +
                ", isFirst=" + isFirst +
                ", tag='" + tag + '\'' +
                ", birth='" + birth + '\'' +
                ", isAdmin=" + isAdmin +
                ", registerGiftId='" + registerGiftId + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", telephone='" + telephone + '\'' +
                ", prov='" + prov + '\'' +
                ", city='" + city + '\'' +
                ", withdrawPosition='" + withdrawPosition + '\'' +
                ", education='" + education + '\'' +
                ", career='" + career + '\'' +
                ", isBindWX=" + isBindWX +
                ", wxNickname='" + wxNickname + '\'' +
                ", loginUserName='" + loginUserName + '\'' +
                ", isBindInviteCode=" + isBindInviteCode +
                ", profile='" + profile + '\'' +
                ", isBindZfb=" + isBindZfb +
                ", zfbNickname='" + zfbNickname + '\'' +
                ", guideExperimentGroup='" + guideExperimentGroup + '\'' +
                ", isSkipGuide='" + isSkipGuide + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3387, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Integer) patchResult.payload).intValue();
            }
        }
        // Returns 0 because writeToParcel writes only strings and ints.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline methodTrampoline = UserModel.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3388, this, new Object[]{dest, new Integer(flags)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The order of these writes is the wire format, because the Parcel constructor reads in
        // the same sequence. Adding, removing or reordering a write without the matching read
        // shifts every later value. withdrawPosition, isbindTel, the change and invite flags,
        // createTime, type, loginType, status and userFlag are not written.
        dest.writeString(memberId);
        dest.writeString(token);
        dest.writeString(nickname);
        dest.writeInt(sex);
        dest.writeString(avatar);
        dest.writeString(balance);
        dest.writeString(coin);
        dest.writeInt(isFirst);
        dest.writeString(tag);
        dest.writeString(birth);
        dest.writeInt(isAdmin);
        dest.writeString(registerGiftId);
        dest.writeString(teacherId);
        dest.writeString(telephone);
        dest.writeString(prov);
        dest.writeString(city);
        dest.writeString(education);
        dest.writeString(career);
        dest.writeInt(isBindWX);
        dest.writeString(wxNickname);
        dest.writeString(loginUserName);
        dest.writeInt(isBindInviteCode);
        dest.writeString(profile);
        dest.writeInt(isBindZfb);
        dest.writeString(zfbNickname);
        dest.writeString(guideExperimentGroup);
        dest.writeInt(isSkipGuide);
        // Booleans are written as ints 1 or 0 and read back by comparing with 1, so true survives
        // the round trip as 1.
        dest.writeInt(this.isRegister ? 1 : 0);
        dest.writeInt(this.isGuestMode ? 1 : 0);
    }

    /**
     * Android calls this creator to rebuild instances from a Parcel and to allocate arrays of
     * them.
     */
    public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
        // An instance field of this anonymous creator, separate from UserModel.sMethodTrampoline,
        // so setting the class-wide hook does not gate the two methods below.
        MethodTrampoline sMethodTrampoline;

        @Override
        public UserModel createFromParcel(Parcel in) {
            MethodTrampoline methodTrampoline = this.sMethodTrampoline;
            if (methodTrampoline != null) {
                // Passes the creator itself as the receiver, not a UserModel, and expects a
                // UserModel as the payload.
                PatchSettings patchResult = methodTrampoline.invoke(1, 3389, this, new Object[]{in}, UserModel.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (UserModel) patchResult.payload;
                }
            }
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            MethodTrampoline methodTrampoline = this.sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3390, this, new Object[]{new Integer(size)}, UserModel[].class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (UserModel[]) patchResult.payload;
                }
            }
            // Slots start as null for the caller to fill.
            return new UserModel[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes. Fields it does not read keep their
     * defaults of null, 0 or false. It has no hook gate of its own, so only the gate in
     * createFromParcel can bypass it.
     */
    protected UserModel(Parcel in) {
        memberId = in.readString();
        token = in.readString();
        nickname = in.readString();
        sex = in.readInt();
        avatar = in.readString();
        balance = in.readString();
        coin = in.readString();
        isFirst = in.readInt();
        tag = in.readString();
        birth = in.readString();
        isAdmin = in.readInt();
        registerGiftId = in.readString();
        teacherId = in.readString();
        telephone = in.readString();
        prov = in.readString();
        city = in.readString();
        education = in.readString();
        career = in.readString();
        isBindWX = in.readInt();
        wxNickname = in.readString();
        loginUserName = in.readString();
        isBindInviteCode = in.readInt();
        profile = in.readString();
        isBindZfb = in.readInt();
        zfbNickname = in.readString();
        guideExperimentGroup = in.readString();
        isSkipGuide = in.readInt();
        // Any int other than 1 becomes false, so a 0 written for false reads back as false.
        isRegister = in.readInt() == 1;
        isGuestMode = in.readInt() == 1;
    }

}
