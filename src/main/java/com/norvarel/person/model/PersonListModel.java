/*
 * Carries one row of the personal-centre list: a left icon address and title, right text, a right
 * icon resource id, a jump address and a real-name flag kept as a string. As a Parcelable it
 * writes three strings, an int, then two strings, and the protected constructor reads the same
 * sequence back. CREATOR builds instances through that constructor. Every overridden method first
 * offers its call to the static MethodTrampoline. It falls back to its own body unless the
 * returned PatchSettings have skipCheck true and async false.
 */
package com.norvarel.person.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 个人中心列表数据
 */

public class PersonListModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;
    public String leftImageUrl; // 左侧图标,网络地址
    public String leftTitle;// 左侧名称
    public String rightText; // 右侧文字
    public int rightImageResId; // 右侧图标资源id
    public String jumpUrl; // 跳转地址
    /**
     * Stored and parceled as a string, so null and any text value pass through the Parcel
     * unchanged.
     */
    public String hasRealNameTab;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7565, this, new Object[]{dest, new Integer(flags)}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        dest.writeString(this.leftImageUrl);
        dest.writeString(this.leftTitle);
        dest.writeString(this.rightText);
        // The single int sits fourth. Moving it breaks the matching read in the constructor, since
        // Parcel reads by position, not by name.
        dest.writeInt(this.rightImageResId);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.hasRealNameTab);
    }

    public PersonListModel() {
    }

    protected PersonListModel(Parcel in) {
        this.leftImageUrl = in.readString();
        this.leftTitle = in.readString();
        this.rightText = in.readString();
        this.rightImageResId = in.readInt();
        this.jumpUrl = in.readString();
        this.hasRealNameTab = in.readString();
    }

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7564, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (Integer) invoke.payload;
            }
        }
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    public static final Creator<PersonListModel> CREATOR = new Creator<PersonListModel>() {
        // The creator has its own patch hook, separate from the outer class's
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public PersonListModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invoke = trampoline.invoke(1, 7566, this, new Object[]{source}, PersonListModel.class);
                if (invoke.skipCheck && !invoke.async) {
                    return (PersonListModel) invoke.payload;
                }
            }
            return new PersonListModel(source);
        }

        @Override
        public PersonListModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invoke = trampoline.invoke(1, 7567, this, new Object[]{new Integer(size)}, PersonListModel[].class);
                if (invoke.skipCheck && !invoke.async) {
                    return (PersonListModel[]) invoke.payload;
                }
            }
            // Returns an array of the given size filled with nulls, which Parcel fills when
            // reading a typed array.
            return new PersonListModel[size];
        }
    };
}
