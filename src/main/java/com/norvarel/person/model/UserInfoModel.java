/*
 * Holds one user's profile as parsed from JSON under the SerializedName keys, and lets it cross
 * Android component boundaries as a Parcel; the nested GiftWall entries are parceled the same way.
 * Every method except the constructors first reads its class's static sMethodTrampoline. When one
 * is set and the PatchSettings it returns has skipCheck true and async false, the method returns
 * that payload instead of running its own body. Parcel writing and reading must visit the fields
 * in the same order, because a Parcel carries no field names.
 */
package com.norvarel.person.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class UserInfoModel implements Parcelable {
    @SerializedName("member_id")
    public String memeberId;
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("sign")
    public String sign;
    @SerializedName("sex")
    public String sex;
    @SerializedName("birth")
    public String birth;
    @SerializedName("height")
    public String height;
    @SerializedName("real_name_state")
    public String realNameState;
    @SerializedName("is_measure")
    public String isMeasure;
    @SerializedName("bride_price_enum")
    public String bridePriceEnum;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("love_match_rate")
    public String loveMatchRate;
    @SerializedName("gift_wall")
    public List<GiftWall> giftWall;
    @SerializedName("is_online")
    public boolean isOnline;
    @SerializedName("base_info")
    public List<String> baseInfo;
    @SerializedName("user_edit_url")
    public String userEditUrl;
    @SerializedName("nick_name_url")
    public String nickNameUrl;
    @SerializedName("real_name_url")
    public String realNameUrl;
    @SerializedName("diamonds")
    public int diamondsNum;
    @SerializedName("min_diamonds")
    public int minDiamonds;

    public static class GiftWall implements Parcelable {
        /**
         * Static hook read at the start of each GiftWall method; while it is null, every method
         * runs its own body.
         */
        public static MethodTrampoline sMethodTrampoline;

        @SerializedName("id")
        public int id;
        @SerializedName("num")
        public int num;
        @SerializedName("update_time")
        public long updateTime;

        public GiftWall() {
        }

        @Override
        public int describeContents() {
            MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                // The integer only identifies this method to the trampoline; the payload is cast
                // to Integer and unboxed as the return value.
                PatchSettings ps = mt.invoke(1, 7581, this, new Object[0], int.class);
                // Only a synchronous skip result ends the method early; an async result falls
                // through, so the normal body still runs.
                if (ps.skipCheck && !ps.async) {
                    return (Integer) ps.payload;
                }
            }
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                // The arguments are boxed into an Object array so the trampoline receives them in
                // declaration order, with flags as an Integer.
                PatchSettings ps = mt.invoke(1, 7582, this, new Object[]{dest, new Integer(flags)}, void.class);
                if (ps.skipCheck && !ps.async) {
                    return;
                }
            }
            // The wire layout is int id, int num, long updateTime, and GiftWall(Parcel) reads them
            // back in exactly this order.
            dest.writeInt(this.id);
            dest.writeInt(this.num);
            dest.writeLong(this.updateTime);
        }

        /**
         * Used by CREATOR; it reads the three values in the order writeToParcel wrote them.
         */
        protected GiftWall(Parcel in) {
            this.id = in.readInt();
            this.num = in.readInt();
            this.updateTime = in.readLong();
        }

        /**
         * Android looks up this static CREATOR field to rebuild GiftWall objects, for example when
         * UserInfoModel(Parcel) calls createTypedArrayList.
         */
        public static final Creator<GiftWall> CREATOR = new Creator<GiftWall>() {
            // This field is separate from GiftWall.sMethodTrampoline, so the creator's two methods
            // are hooked independently of the class's own.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public GiftWall createFromParcel(Parcel in) {
                MethodTrampoline mt = sMethodTrampoline;
                if (mt != null) {
                    PatchSettings ps = mt.invoke(1, 7583, this, new Object[]{in}, GiftWall.class);
                    if (ps.skipCheck && !ps.async) {
                        return (GiftWall) ps.payload;
                    }
                }
                return new GiftWall(in);
            }

            @Override
            public GiftWall[] newArray(int size) {
                MethodTrampoline mt = sMethodTrampoline;
                if (mt != null) {
                    PatchSettings ps = mt.invoke(1, 7584, this, new Object[]{new Integer(size)}, GiftWall[].class);
                    if (ps.skipCheck && !ps.async) {
                        return (GiftWall[]) ps.payload;
                    }
                }
                // Returns an array of nulls of the requested length, as Parcelable.Creator
                // expects.
                return new GiftWall[size];
            }
        };
    }

    /**
     * Leaves every field at its Java default: null strings and lists, false, and 0 until they are
     * filled.
     */
    public UserInfoModel() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding a field to one side
     * but not the other shifts every later read onto the wrong bytes.
     */
    protected UserInfoModel(Parcel in) {
        this.memeberId = in.readString();
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.sign = in.readString();
        this.sex = in.readString();
        this.birth = in.readString();
        this.height = in.readString();
        this.realNameState = in.readString();
        this.isMeasure = in.readString();
        this.bridePriceEnum = in.readString();
        this.createTime = in.readString();
        this.loveMatchRate = in.readString();
        // Rebuilds each entry through GiftWall.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        this.giftWall = in.createTypedArrayList(GiftWall.CREATOR);
        // isOnline travels as a single byte; any non-zero byte reads as true, which matches the 1
        // or 0 that is written.
        this.isOnline = in.readByte() != 0;
        this.baseInfo = in.createStringArrayList();
        userEditUrl = in.readString();
        nickNameUrl = in.readString();
        realNameUrl = in.readString();
        diamondsNum = in.readInt();
        minDiamonds = in.readInt();
    }

    /**
     * Returns true only when realNameState is exactly the string "20"; null, empty, "2" or " 20"
     * all give false.
     */
    public boolean isRealNameVerified() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7576, this, new Object[0], boolean.class);
            if (ps.skipCheck && !ps.async) {
                return (Boolean) ps.payload;
            }
        }
        if (TextUtils.isEmpty(realNameState)) {
            return false;
        }
        return "20".equals(realNameState);
    }

    @Override
    public int describeContents() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7577, this, new Object[0], int.class);
            if (ps.skipCheck && !ps.async) {
                return (Integer) ps.payload;
            }
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings ps = mt.invoke(1, 7578, this, new Object[]{dest, new Integer(flags)}, void.class);
            if (ps.skipCheck && !ps.async) {
                return;
            }
        }
        // This order is the wire format that UserInfoModel(Parcel) reads, so keep the two lists in
        // step when adding fields.
        dest.writeString(this.memeberId);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
        dest.writeString(this.sign);
        dest.writeString(this.sex);
        dest.writeString(this.birth);
        dest.writeString(this.height);
        dest.writeString(this.realNameState);
        dest.writeString(this.isMeasure);
        dest.writeString(this.bridePriceEnum);
        dest.writeString(this.createTime);
        dest.writeString(this.loveMatchRate);
        // Each GiftWall is written through its own writeToParcel, which may itself be taken over
        // by GiftWall's hook.
        dest.writeTypedList(this.giftWall);
        dest.writeByte(this.isOnline ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.baseInfo);
        dest.writeString(this.userEditUrl);
        dest.writeString(this.nickNameUrl);
        dest.writeString(this.realNameUrl);
        dest.writeInt(this.diamondsNum);
        dest.writeInt(this.minDiamonds);
    }

    /**
     * Like GiftWall.CREATOR, this creator has its own static hook, distinct from
     * UserInfoModel.sMethodTrampoline.
     */
    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public UserInfoModel createFromParcel(Parcel in) {
            MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                PatchSettings ps = mt.invoke(1, 7579, this, new Object[]{in}, UserInfoModel.class);
                if (ps.skipCheck && !ps.async) {
                    return (UserInfoModel) ps.payload;
                }
            }
            return new UserInfoModel(in);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                PatchSettings ps = mt.invoke(1, 7580, this, new Object[]{new Integer(size)}, UserInfoModel[].class);
                if (ps.skipCheck && !ps.async) {
                    return (UserInfoModel[]) ps.payload;
                }
            }
            return new UserInfoModel[size];
        }
    };

    /**
     * Static hook shared by all UserInfoModel instances; while it is null, each method runs
     * normally.
     */
    public static MethodTrampoline sMethodTrampoline;
}
