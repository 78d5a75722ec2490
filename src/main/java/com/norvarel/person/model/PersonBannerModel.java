/*
 * Describes one banner on the personal centre page, with a type, an image address, a jump address
 * and a sort value, read from JSON through Gson names. It is passed between Android components as
 * a Parcelable. writeToParcel and the protected constructor use the same order of int, string,
 * string, int, and CREATOR turns a Parcel back into an object through that constructor. Every
 * overridden method first gives the static MethodTrampoline a chance to answer. Its own body runs
 * when no hook is set or the PatchSettings do not have skipCheck true and async false.
 */
package com.norvarel.person.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 个人中心横幅
 */

public class PersonBannerModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;
    public int type; // 类型
    @SerializedName("bg_img")
    public String bgImg; // 广告图地址
    @SerializedName("jump_url")
    public String jumpUrl; // 跳转链接
    public int sort; // 排序值

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7557, this, new Object[]{dest, new Integer(flags)}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // A reader must consume int, string, string, int in this order. Reordering either side
        // without the other shifts every later value.
        dest.writeInt(this.type);
        dest.writeString(this.bgImg);
        dest.writeString(this.jumpUrl);
        dest.writeInt(this.sort);
    }

    public PersonBannerModel() {
    }

    protected PersonBannerModel(Parcel in) {
        this.type = in.readInt();
        this.bgImg = in.readString();
        this.jumpUrl = in.readString();
        this.sort = in.readInt();
    }

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7556, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (Integer) invoke.payload;
            }
        }
        // Zero tells Android the flattened form holds no file descriptors.
        return 0;
    }

    public static final Creator<PersonBannerModel> CREATOR = new Creator<PersonBannerModel>() {
        // The creator has its own patch hook, separate from the outer class's
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public PersonBannerModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invoke = trampoline.invoke(1, 7558, this, new Object[]{source}, PersonBannerModel.class);
                if (invoke.skipCheck && !invoke.async) {
                    return (PersonBannerModel) invoke.payload;
                }
            }
            return new PersonBannerModel(source);
        }

        @Override
        public PersonBannerModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invoke = trampoline.invoke(1, 7559, this, new Object[]{new Integer(size)}, PersonBannerModel[].class);
                if (invoke.skipCheck && !invoke.async) {
                    return (PersonBannerModel[]) invoke.payload;
                }
            }
            // Elements start as null, and Parcel fills them when it reads a typed array.
            return new PersonBannerModel[size];
        }
    };
}
