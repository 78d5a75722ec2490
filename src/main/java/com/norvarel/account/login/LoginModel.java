/*
 * Holds the user and token returned by login and makes them Parcelable. Gson fills the fields from
 * JSON. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR
 * rebuilds instances from a Parcel. Each method first offers its call to a static trampoline,
 * which can replace the body.
 */
package com.norvarel.account.login;


import com.norvarel.qukan.patch.PatchSettings;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.qukan.patch.MethodTrampoline;

public class LoginModel implements Parcelable{
    // Hot-patch hook; when set, it may replace the body of the methods below.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Gson reads this field from the JSON key "user"; token below uses its own field name.
     */
    @SerializedName("user")
    public UserModel userInfoModel;

    public String token;

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // The payload is unboxed through a cast, so a skip result must carry a non-null
            // Integer.
            PatchSettings patch = trampoline.invoke(1, 3, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 4, this, new Object[]{parcel, i}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Token is written first and the user second; the Parcel constructor reads in exactly this
        // order, so reordering one side corrupts both fields.
        parcel.writeString(token);
        parcel.writeParcelable(userInfoModel,i);
    }
    public LoginModel() { }

    protected LoginModel(Parcel in) {
        token=in.readString();
        // UserModel's class loader is passed so the nested Parcelable class can be found when
        // unparceling.
        userInfoModel = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Creator<LoginModel> CREATOR = new Creator<LoginModel>() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public LoginModel createFromParcel(Parcel in) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 5, this, new Object[]{in}, LoginModel.class);
                if (patch.skipCheck && !patch.async) {
                    return (LoginModel) patch.payload;
                }
            }
            return new LoginModel(in);
        }

        @Override
        public LoginModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 6, this, new Object[]{size}, LoginModel[].class);
                if (patch.skipCheck && !patch.async) {
                    return (LoginModel[]) patch.payload;
                }
            }
            return new LoginModel[size];
        }
    };
}
