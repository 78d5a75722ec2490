/*
 * Holds one user's profile and balances. Gson fills it from JSON under the SerializedName keys,
 * its 20 fields match the 20 columns of the UserInformationModel table, and it travels between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order and with the same types. CREATOR unparcels through createModel and
 * newModelArray. Like toString, writeToParcel and describeContents, both CREATOR helpers first
 * offer the call to a static sMethodTrampoline and return its payload when skipCheck is set and
 * async is clear.
 */
package com.norvarel.open.common.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 用户信息
 */
public class UserInformationModel implements Parcelable {

    /**
     * Optional hook; while it is null, the methods below run their own code.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Sets only nine fields; coins, the diamond counts, the money fields and the rest keep 0 or
     * null.
     */
    public UserInformationModel(@NonNull String uid, String userHeadUrl, String userName, int userSex, int userAge, String intimacy, String specialty, String interests, int husbandWifeLooks) {
        this.uid = uid;
        this.userHeadUrl = userHeadUrl;
        this.userName = userName;
        this.userSex = userSex;
        this.userAge = userAge;
        this.intimacy = intimacy;
        this.specialty = specialty;
        this.interests = interests;
        this.husbandWifeLooks = husbandWifeLooks;
    }

    /**
     * Gson maps this field to the JSON key member_id. It is the table's non-null primary key, so
     * callers must pass a non-null uid.
     */
    @SerializedName("member_id")
    public String uid;           //用户ID
    @SerializedName("avatar")
    public String userHeadUrl;     //用户头像
    /**
     * With no SerializedName, Gson uses the field name itself as the JSON key; the same holds for
     * sign and userAge.
     */
    public int coins;           //金币
    @SerializedName("nickname")
    public String userName;           //用户昵称
    public String sign;               //签名
    @SerializedName("sex")
    public int userSex;           //用户性别
    @SerializedName("real_name_state")
    public int hasRealName;     //是否实名
    @SerializedName("diamonds")
    public int diamondsNum;     //综合钻石余额
    @SerializedName("min_diamonds")
    public int minDiamondsNum;     //免费钻石
    public int userAge;              //用户年龄
    @SerializedName("love_desc")
    public String intimacy = "";     //亲密程度
    @SerializedName("measure_feature")
    public String specialty = "";    //专业
    @SerializedName("measure_hobby")
    public String interests = "";    //兴趣
    @SerializedName("love_match_rate")
    public int husbandWifeLooks;    //夫妻相
    @SerializedName("bride_price_enum")
    public String cashGift;           //彩礼等级
    /**
     * Money amounts are kept as strings (TEXT columns), while coin counts are ints (NOT NULL
     * INTEGER columns).
     */
    @SerializedName("rmb")
    public String currentRmb;
    @SerializedName("total_coins")
    public int totalCoins;       //		总收入金币数
    @SerializedName("total_rmb")
    public String totalRmb;      //		总收入rmb
    @SerializedName("daliy_coins")
    public int daliyCoins;       //		今日收入金币数
    @SerializedName("daliy_rmb")
    public String daliyRmb;      //		今日结算rmb

    @Override
    public String toString() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4994, this, new Object[0], String.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return (String) patchSettings.payload;
            }
        }
        // The text covers only the nine constructor fields; the balance and money fields are left
        // out.
        return "UserInformationModel{" +
                "uid='" + uid + '\'' +
                ", userHeadUrl='" + userHeadUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", userSex='" + userSex + '\'' +
                ", userAge=" + userAge +
                ", intimacy='" + intimacy + '\'' +
                ", specialty='" + specialty + '\'' +
                ", interests='" + interests + '\'' +
                ", husbandWifeLooks='" + husbandWifeLooks + '\'' +
                '}';
    }

    /**
     * A Parcel carries no field tags, so these 20 reads must mirror writeToParcel exactly; moving
     * one read shifts every later value into the wrong field.
     */
    protected UserInformationModel(Parcel parcel) {
        uid = parcel.readString();
        userHeadUrl = parcel.readString();
        coins = parcel.readInt();
        userName = parcel.readString();
        sign = parcel.readString();
        userSex = parcel.readInt();
        hasRealName = parcel.readInt();
        diamondsNum = parcel.readInt();
        minDiamondsNum = parcel.readInt();
        userAge = parcel.readInt();
        intimacy = parcel.readString();
        specialty = parcel.readString();
        interests = parcel.readString();
        husbandWifeLooks = parcel.readInt();
        cashGift = parcel.readString();
        currentRmb = parcel.readString();
        totalCoins = parcel.readInt();
        totalRmb = parcel.readString();
        daliyCoins = parcel.readInt();
        daliyRmb = parcel.readString();
    }

    /**
     * Writes all 20 fields in the exact order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The int flag is boxed so that it fits into the hook's Object argument array.
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4996, this, new Object[] {parcel, new Integer(i)}, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }
        parcel.writeString(uid);
        parcel.writeString(userHeadUrl);
        parcel.writeInt(coins);
        parcel.writeString(userName);
        parcel.writeString(sign);
        parcel.writeInt(userSex);
        parcel.writeInt(hasRealName);
        parcel.writeInt(diamondsNum);
        parcel.writeInt(minDiamondsNum);
        parcel.writeInt(userAge);
        parcel.writeString(intimacy);
        parcel.writeString(specialty);
        parcel.writeString(interests);
        parcel.writeInt(husbandWifeLooks);
        parcel.writeString(cashGift);
        parcel.writeString(currentRmb);
        parcel.writeInt(totalCoins);
        parcel.writeString(totalRmb);
        parcel.writeInt(daliyCoins);
        parcel.writeString(daliyRmb);
    }

    @Override
    public int describeContents() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4995, this, new Object[0], int.class);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                // The payload is unboxed as an Integer, so a hook that returns null here would
                // fail on unboxing.
                return (Integer) patchSettings.payload;
            }
        }
        // 0 means no special contents, such as file descriptors, are flattened into the parcel.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels; the raw Creator type
     * is why both overrides return Object.
     */
    public static final Creator<UserInformationModel> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel parcel) {
           // Delegates to createModel so the hook check lives in one place.
           return createModel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return newModelArray(size);
        }

        public static MethodTrampoline sMethodTrampoline;

        public UserInformationModel createModel(Parcel parcel) {
            MethodTrampoline trampoline = sMethodTrampoline;
            PatchSettings patchSettings;
            if (trampoline != null) {
                patchSettings = trampoline.invoke(1, 4997, this, new Object[]{parcel}, UserInformationModel.class);
                if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                    return (UserInformationModel) patchSettings.payload;
                }
            }
            // Builds a fresh instance through the Parcel constructor, which reads all 20 fields.
            return new UserInformationModel(parcel);
        }

        public UserInformationModel[] newModelArray(int size) {
            Object trampoline = sMethodTrampoline;
            PatchSettings patchSettings;
            if (trampoline != null) {
                patchSettings = ((MethodTrampoline) trampoline).invoke(1, 4998, this, new Object[]{new Integer(size)}, UserInformationModel[].class);
                if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                    return (UserInformationModel[]) patchSettings.payload;
                }
            }
            // Returns an array of the requested length filled with nulls; the caller fills it.
            return new UserInformationModel[size];
        }
    };
}
