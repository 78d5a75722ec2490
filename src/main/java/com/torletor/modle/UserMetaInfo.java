package com.torletor.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user's account facts from /v1/user/meta_my: whether the new-user flow is done
 * (1) and when the account was registered (milliseconds).
 */
public class UserMetaInfo implements Parcelable {

    public int newUserFlowDone;
    public long registerTime;

    public UserMetaInfo() {
    }

    protected UserMetaInfo(Parcel in) {
        // Reads in the order writeToParcel writes, the int then the long. Changing one side alone
        // garbles both fields.
        newUserFlowDone = in.readInt();
        registerTime = in.readLong();
    }

    public long getRegisterTime() {
        return registerTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(newUserFlowDone);
        dest.writeLong(registerTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors in the parcel.
        return 0;
    }

    public static final Creator<UserMetaInfo> CREATOR = new Creator<UserMetaInfo>() {
        @Override
        public UserMetaInfo createFromParcel(Parcel in) {
            return new UserMetaInfo(in);
        }

        @Override
        public UserMetaInfo[] newArray(int size) {
            return new UserMetaInfo[size];
        }
    };
}
