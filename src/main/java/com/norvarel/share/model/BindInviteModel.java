/*
 * Carries an invite-binding record that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. Every Parcelable method, including both on CREATOR, first offers the
 * call to a static MethodTrampoline and runs its own body only when that trampoline is unset or
 * does not ask to skip it. Writing and reading the parcel depend on one shared four-string order.
 */
package com.norvarel.share.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class BindInviteModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("invite_code")
    public String inviteCode;
    /**
     * 背景图片地址
     */
    @SerializedName("bg_img")
    public String imgBgUrl;
    /**
     * These two fields have no SerializedName, so Gson matches them by their field names, nickname
     * and avatar.
     */
    public String nickname;
    public String avatar;


    /**
     * Rebuilds instances through the protected Parcel constructor; newArray returns an array of
     * nulls, so size 3 gives three empty slots.
     */
    public static final Creator<BindInviteModel> CREATOR = new Creator<BindInviteModel>() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public BindInviteModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            // The field is null by default, so the plain body below runs. When it is set, the
            // trampoline's payload replaces the result only if skipCheck is true and async is
            // false. Each method passes its own id.
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(1, 12812, this, new Object[]{source}, BindInviteModel.class);
                if (result.skipCheck && !result.async) {
                    return (BindInviteModel) result.payload;
                }
            }

            return new BindInviteModel(source);
        }

        @Override
        public BindInviteModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(1, 12813, this, new Object[]{size}, BindInviteModel[].class);
                if (result.skipCheck && !result.async) {
                    return (BindInviteModel[]) result.payload;
                }
            }

            return new BindInviteModel[size];
        }
    };

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12810, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return (Integer) result.payload;
            }
        }

        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12811, this, new Object[]{dest, flags}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // The order is nickname, avatar, inviteCode, imgBgUrl, and the constructor reads in
        // exactly this order. Swapping two writes here would, for example, put the avatar into
        // nickname on the reading side.
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.inviteCode);
        dest.writeString(this.imgBgUrl);
    }

    public BindInviteModel() {
    }

    protected BindInviteModel(Parcel in) {
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.inviteCode = in.readString();
        this.imgBgUrl = in.readString();
    }


}
