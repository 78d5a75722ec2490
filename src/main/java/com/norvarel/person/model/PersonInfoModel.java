/*
 * Holds the main personal-centre payload: a user information object, a list of PersonTabModel
 * entries and a withdraw address, read from JSON through Gson names. As a Parcelable it writes the
 * user object, the tab list and the string in that order. The protected constructor reads them
 * back in the same order, handing the user object to its own Parcelable code and the list to
 * PersonTabModel.CREATOR. Every overridden method first asks the static MethodTrampoline. Its own
 * body runs unless the returned PatchSettings have skipCheck true and async false.
 */
package com.norvarel.person.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

/**
 * 个人中心主数据
 */

public class PersonInfoModel implements Parcelable {
    public static MethodTrampoline sMethodTrampoline;
    @SerializedName("user_info")
    public UserInformationModel userInformationModel; // 用户信息
    @SerializedName("tabs")
    public List<PersonTabModel> personTabModels; // 列表数据
    @SerializedName("withdraw_index_url")
    public String withdrawIndexUrl; // 提现链接

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7561, this, new Object[]{dest, new Integer(flags)}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // writeParcelable records the class name first, so the reader can locate the matching
        // CREATOR. A null user object is written as null and read back as null.
        dest.writeParcelable(this.userInformationModel, flags);
        // writeTypedList stores the size, or -1 for a null list, then each element through its own
        // writeToParcel.
        dest.writeTypedList(this.personTabModels);
        dest.writeString(this.withdrawIndexUrl);
    }

    public PersonInfoModel() {
    }

    protected PersonInfoModel(Parcel in) {
        this.userInformationModel = in.readParcelable(UserInformationModel.class.getClassLoader());
        // The list read back is a new ArrayList, or null when -1 was stored. Its elements come
        // from PersonTabModel.CREATOR.
        this.personTabModels = in.createTypedArrayList(PersonTabModel.CREATOR);
        this.withdrawIndexUrl = in.readString();
    }

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7560, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (Integer) invoke.payload;
            }
        }
        return 0;
    }

    public static final Creator<PersonInfoModel> CREATOR = new Creator<PersonInfoModel>() {
        // The creator has its own patch hook, separate from the outer class's
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public PersonInfoModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invoke = trampoline.invoke(1, 7562, this, new Object[]{source}, PersonInfoModel.class);
                if (invoke.skipCheck && !invoke.async) {
                    return (PersonInfoModel) invoke.payload;
                }
            }
            return new PersonInfoModel(source);
        }

        @Override
        public PersonInfoModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings invoke = trampoline.invoke(1, 7563, this, new Object[]{new Integer(size)}, PersonInfoModel[].class);
                if (invoke.skipCheck && !invoke.async) {
                    return (PersonInfoModel[]) invoke.payload;
                }
            }
            return new PersonInfoModel[size];
        }
    };
}
