/*
 * Holds one user's profile and account data, filled from JSON through Gson's @SerializedName keys
 * and carried between Android components as a Parcelable. Every public method, including those of
 * the nested CREATOR, first asks a static MethodTrampoline. When one is installed and the
 * PatchSettings it returns has skipCheck set and async clear, the method returns that payload (or
 * returns at once if void) and skips its own body. Otherwise getters and setters use the private
 * fields directly, and writeToParcel and the Parcel constructor move the fields in one fixed order
 * that both must keep.
 */
package com.norvarel.qukan.lib.account.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

//用户信息
public class UserModel implements Parcelable {
    /**
     * Shared by all instances; while it is null, every method below runs only its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Built with the no-argument constructor, so every field is null or 0 and getMemberId on it
     * returns "0". It is one shared object, so calling a setter on it changes it for every holder.
     */
    public static final UserModel EMPTY = new UserModel();

    public String getMemberId() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10841, this, new Object[0], String.class);
            // Both flags must match: with async set or skipCheck clear, the override is ignored
            // and the normal lookup runs. The payload is cast to String, so a payload of another
            // type throws ClassCastException.
            if (settings.skipCheck && !settings.async) return (String) settings.payload;
        }
        // Null and empty both map to "0", so callers always get a non-empty id. A member_id of ""
        // from JSON reads back as "0" here, while toString and writeToParcel still use the raw
        // empty field.
        if (TextUtils.isEmpty(memberId)) {
            return "0";
        }
        return memberId;
    }

    public void setMemberId(String memberId) {
        if (sMethodTrampoline != null) {
            // For setters, an override means the assignment below is skipped and the field keeps
            // its old value.
            PatchSettings settings = sMethodTrampoline.invoke(1, 10842, this, new Object[]{memberId}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.memberId = memberId;
    }

    public String getToken() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10843, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) return (String) settings.payload;
        }
        // Unlike getMemberId, there is no fallback here: a missing token comes back as null.
        return token;
    }

    public void setToken(String token) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10844, this, new Object[]{token}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.token = token;
    }

    //用户基本信息
    @SerializedName("member_id")
    private String memberId;
    /**
     * Public and read or written directly, so access to it bypasses the hook that guards the
     * private fields' accessors.
     */
    @SerializedName("member_name")
    public String loginUserName;
    private String nickname;
    private String avatar;
    @SerializedName("telephone")
    private String telephone;
    private String birth;
    private String coin;
    private String token;
    private String balance;
    @SerializedName("city")
    private String city;
    @SerializedName("profile")
    private String profile;
    @SerializedName("is_bind_zfb")
    private int isBindZfb;
    @SerializedName("zfb_nickname")
    private String zfbNickname;
    //账号信息
    @SerializedName("is_official")
    private int isAdmin;
    private String tag;
    @SerializedName("sex")
    private int sex;
    @SerializedName("wx_nickname")
    private String wxNickname;
    @SerializedName("teacher_id")
    private String teacherId;
    @SerializedName("guide_experiment_group")
    private String guideExperimentGroup;
    @SerializedName("is_bind_wx")
    private int isBindWX;
    @SerializedName("is_bind_invite_code")
    private int isBindInviteCode;
    /**
     * The field name differs from its JSON key welfare_show_first, so search for the key when
     * tracing server data.
     */
    @SerializedName("welfare_show_first")
    private String withdrawPosition;
    @SerializedName("prov")
    private String prov;
    @SerializedName("is_first")
    private int isFirst;
    @SerializedName("invite_layer")
    private int inviteLayer;
    @SerializedName("register_gift_id")
    private String registerGiftId;
    @SerializedName("tel_change_bind_flag")
    private int isChangePhonenum;//是否可以换手机号
    @SerializedName("wx_change_bind_flag")
    private int wechatChangeTimes;//微信的剩余绑定次数
    @SerializedName("is_bind_tel")
    private int isbindTel;//是否绑定过手机号
    @SerializedName("education")
    private String education;//教育信息
    @SerializedName("career")
    private String career;//工作信息
    @SerializedName("is_skip_guide")
    private int isSkipGuide;
    @SerializedName("register_time")
    private int registerTime;
    @SerializedName("verifying_avatar")
    private String verifyingAvatar;
    @SerializedName("verifying_nickname")
    private String verifyingNickname;
    @SerializedName("verifying_profile")
    private String verifyingProfile;
    @SerializedName("media_id")
    private int mediaId;
    private int auditing;
    @SerializedName("tk_guest_login_tips")
    private String guestLoginTips;


    /**
     * Leaves every field at its Java default. EMPTY uses it, and Gson can use it to build
     * instances before filling their fields.
     */
    public UserModel() {
    }


    @Override
    public String toString() {
        if (sMethodTrampoline != null) {
            PatchSettings settings =  sMethodTrampoline.invoke(1, 10893, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) return (String) settings.payload;
        }


        // Concatenation prints null fields as the word null. Unlike the other strings,
        // guestLoginTips is printed without quotes.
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
                ", isChangePhonenum=" + isChangePhonenum +
                ", wechatChangeTimes=" + wechatChangeTimes +
                ", isbindTel=" + isbindTel +
                ", wxNickname='" + wxNickname + '\'' +
                ", loginUserName='" + loginUserName + '\'' +
                ", isBindInviteCode=" + isBindInviteCode +
                ", profile='" + profile + '\'' +
                ", isBindZfb=" + isBindZfb +
                ", zfbNickname='" + zfbNickname + '\'' +
                ", inviteLayer=" + inviteLayer +
                ", guideExperimentGroup='" + guideExperimentGroup + '\'' +
                ", isSkipGuide=" + isSkipGuide +
                ", registerTime=" + registerTime +
                ", verifyingAvatar='" + verifyingAvatar + '\'' +
                ", verifyingNickname='" + verifyingNickname + '\'' +
                ", verifyingProfile='" + verifyingProfile + '\'' +
                ", mediaId=" + mediaId +
                ", auditing=" + auditing +
                ", guestLoginTips=" + guestLoginTips +
                '}';
    }

    @Override
    public int describeContents() {
        if (sMethodTrampoline != null) {
            PatchSettings settings =  sMethodTrampoline.invoke(1, 10894, this, new Object[0], int.class);
            // The payload is unboxed to int, so a null or non-Integer payload throws instead of
            // returning.
            if (settings.skipCheck && !settings.async) return (Integer) settings.payload;
        }


        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (sMethodTrampoline != null) {
            // flags is boxed into the argument array together with dest.
            PatchSettings settings =  sMethodTrampoline.invoke(1, 10895, this, new Object[]{dest, flags}, void.class);
            if (settings.skipCheck && !settings.async) {

                return;
            }
        }


        // Write order must match the read order in UserModel(Parcel) field for field and type for
        // type. A Parcel has no field names, so one swap shifts every later value.
        // withdrawPosition, inviteLayer, isChangePhonenum, wechatChangeTimes and isbindTel are not
        // written, so a copy made through the Parcel has them at null or 0.
        dest.writeString(this.memberId);
        dest.writeString(this.token);
        dest.writeString(this.nickname);
        dest.writeInt(this.sex);
        dest.writeString(this.avatar);
        dest.writeString(this.balance);
        dest.writeString(this.coin);
        dest.writeInt(this.isFirst);
        dest.writeString(this.tag);
        dest.writeString(this.birth);
        dest.writeInt(this.isAdmin);
        dest.writeString(this.registerGiftId);
        dest.writeString(this.teacherId);
        dest.writeString(this.telephone);
        dest.writeString(this.prov);
        dest.writeString(this.city);
        dest.writeString(this.education);
        dest.writeString(this.career);
        dest.writeInt(this.isBindWX);
        dest.writeString(this.wxNickname);
        dest.writeString(this.loginUserName);
        dest.writeInt(this.isBindInviteCode);
        dest.writeString(this.profile);
        dest.writeInt(this.isBindZfb);
        dest.writeString(this.zfbNickname);
        dest.writeString(this.guideExperimentGroup);
        dest.writeInt(this.isSkipGuide);
        dest.writeInt(this.registerTime);
        dest.writeString(this.verifyingAvatar);
        dest.writeString(this.verifyingNickname);
        dest.writeString(this.verifyingProfile);
        dest.writeInt(this.mediaId);
        dest.writeInt(this.auditing);
        dest.writeString(this.guestLoginTips);
    }


    /**
     * Only reached through CREATOR.createFromParcel. It has no hook check and reads the fields in
     * exactly the order writeToParcel wrote them.
     */
    protected UserModel(Parcel in) {
        this.memberId = in.readString();
        this.token = in.readString();
        this.nickname = in.readString();
        this.sex = in.readInt();
        this.avatar = in.readString();
        this.balance = in.readString();
        this.coin = in.readString();
        this.isFirst = in.readInt();
        this.tag = in.readString();
        this.birth = in.readString();
        this.isAdmin = in.readInt();
        this.registerGiftId = in.readString();
        this.teacherId = in.readString();
        this.telephone = in.readString();
        this.prov = in.readString();
        this.city = in.readString();
        this.education = in.readString();
        this.career = in.readString();
        this.isBindWX = in.readInt();
        this.wxNickname = in.readString();
        this.loginUserName = in.readString();
        this.isBindInviteCode = in.readInt();
        this.profile = in.readString();
        this.isBindZfb = in.readInt();
        this.zfbNickname = in.readString();
        this.guideExperimentGroup = in.readString();
        this.isSkipGuide = in.readInt();
        this.registerTime = in.readInt();
        this.verifyingAvatar = in.readString();
        this.verifyingNickname = in.readString();
        this.verifyingProfile = in.readString();
        this.mediaId = in.readInt();
        this.auditing = in.readInt();
        this.guestLoginTips = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild UserModel objects and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
        // the creator has its own patch hook, separate from the outer class
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public UserModel createFromParcel(Parcel source) {
            if (sMethodTrampoline != null) {
                // Here this is the anonymous creator, not a UserModel, and the source Parcel is
                // the only argument passed on.
                PatchSettings settings = sMethodTrampoline.invoke(1, 10896, this, new Object[]{source}, UserModel.class);
                if (settings.skipCheck && !settings.async) return (UserModel) settings.payload;
            }
            // Without an override, this delegates to the protected constructor, which consumes the
            // Parcel from its current position.
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            if (sMethodTrampoline != null) {
                PatchSettings settings = sMethodTrampoline.invoke(1, 10897, this, new Object[]{size}, UserModel[].class);
                if (settings.skipCheck && !settings.async) return (UserModel[]) settings.payload;


            }


            // Every slot starts as null, and a negative size throws NegativeArraySizeException.
            return new UserModel[size];
        }
    };
}
