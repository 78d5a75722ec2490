/*
 * Describes one tab or row in the personal-centre list, with a type, badge text, title, icon
 * address, jump address, sort value and a show flag. It is read from JSON through Gson names and
 * restored from Parcels via CREATOR. PersonInfoModel writes and reads lists of these through
 * writeTypedList and PersonTabModel.CREATOR, so the field order used by writeToParcel and the
 * protected constructor is part of that parent's format too. Every overridden method first lets
 * the static MethodTrampoline answer. It runs its own body only when no hook is set, or skipCheck
 * is false, or async is true.
 */
package com.norvarel.person.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 个人中心列表data
 */

public class PersonTabModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;
    public int type; // 类型
    @SerializedName("script_text")
    public String scriptText; // 角标文案
    public String title; // 名称(显示在列表上)
    @SerializedName("bg_img")
    public String bgImg; // 图标（网络地址）
    @SerializedName("jump_url")
    public String jumpUrl; // 跳转链接
    public int sort; // 排序值
    /**
     * Gson builds instances through the public no-arg constructor, so when the JSON has no
     * needShow key the value stays 1.
     */
    public int needShow = 1; // 是否需要显示


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7569, this, new Object[]{dest, new Integer(flags)}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        dest.writeInt(this.type);
        dest.writeString(this.scriptText);
        dest.writeString(this.title);
        dest.writeString(this.bgImg);
        dest.writeString(this.jumpUrl);
        dest.writeInt(this.sort);
        // needShow goes last, after sort. The Parcel constructor overwrites the default 1 with
        // whatever was written here.
        dest.writeInt(this.needShow);
    }

    public PersonTabModel() {
    }

    protected PersonTabModel(Parcel in) {
        this.type = in.readInt();
        this.scriptText = in.readString();
        this.title = in.readString();
        this.bgImg = in.readString();
        this.jumpUrl = in.readString();
        this.sort = in.readInt();
        this.needShow = in.readInt();
    }

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7568, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (Integer) invoke.payload;
            }
        }
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    public static final Creator<PersonTabModel> CREATOR = new Creator<PersonTabModel>() {
        // The creator has its own patch hook, separate from the outer class's
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public PersonTabModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invoke = trampoline.invoke(1, 7570, this, new Object[]{source}, PersonTabModel.class);
                if (invoke.skipCheck && !invoke.async) {
                    return (PersonTabModel) invoke.payload;
                }
            }
            return new PersonTabModel(source);
        }

        @Override
        public PersonTabModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invoke = trampoline.invoke(1, 7571, this, new Object[]{new Integer(size)}, PersonTabModel[].class);
                if (invoke.skipCheck && !invoke.async) {
                    return (PersonTabModel[]) invoke.payload;
                }
            }
            // Elements start as null until Parcel fills them.
            return new PersonTabModel[size];
        }
    };
}
