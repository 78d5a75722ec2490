/*
 * Carries the result of binding an invite code: coins granted, invite text and invite URL. Gson
 * fills it from JSON keys, and it can be passed between Android components as a Parcelable. Each
 * Parcelable method first checks its static MethodTrampoline. A non-null trampoline whose
 * PatchSettings has skipCheck true and async false supplies the result, or ends a void call, and
 * the normal body is skipped. Parcel writing and reading share one fixed field order.
 */
package com.norvarel.share.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class BindSuccessModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * This stays 0 when the JSON has no invite_code_coins key, because Gson keeps the value the
     * no-arg constructor leaves.
     */
    @SerializedName("invite_code_coins")
    public int inviteCodeCoins;

    @SerializedName("invite_content")
    public String inviteNewUser;

    @SerializedName("invite_url")
    public String inviteNewUserUrl;


    /**
     * Each of the two methods reads this creator's own static trampoline field, which is a
     * separate field from the outer class's. Setting one therefore leaves the other unaffected.
     */
    public static final Creator<BindSuccessModel> CREATOR =
            new Creator<BindSuccessModel>() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public BindSuccessModel createFromParcel(Parcel source) {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings result = trampoline.invoke(1, 12816, this, new Object[]{source}, BindSuccessModel.class);
                        if (result.skipCheck && !result.async) {
                            return (BindSuccessModel) result.payload;
                        }
                    }

                    return new BindSuccessModel(source);
                }

                @Override
                public BindSuccessModel[] newArray(int size) {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings result = trampoline.invoke(1, 12817, this, new Object[]{size}, BindSuccessModel[].class);
                        if (result.skipCheck && !result.async) {
                            return (BindSuccessModel[]) result.payload;
                        }
                    }

                    return new BindSuccessModel[size];
                }
            };

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // A replacement result comes back as an Integer and is unboxed. Without a replacement,
            // 0 is returned, meaning no file descriptors.
            PatchSettings result = trampoline.invoke(1, 12814, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                return (Integer) result.payload;
            }
        }

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 12815, this, new Object[]{dest, flags}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // The int is written first, then the two strings. The constructor calls readInt and then
        // readString twice, so any change in this order would make the reader take the int from
        // string data.
        dest.writeInt(this.inviteCodeCoins);
        dest.writeString(this.inviteNewUser);
        dest.writeString(this.inviteNewUserUrl);
    }

    public BindSuccessModel() {
    }

    protected BindSuccessModel(Parcel in) {
        this.inviteCodeCoins = in.readInt();
        this.inviteNewUser = in.readString();
        this.inviteNewUserUrl = in.readString();
    }

}
