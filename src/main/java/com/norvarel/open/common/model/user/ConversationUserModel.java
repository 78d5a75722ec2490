/*
 * Wraps a list of UserInformationModel that Gson fills from the JSON key "list", and passes it
 * through an Android Parcel as a typed list. Each method first asks the static MethodTrampoline,
 * and a PatchSettings result with skipCheck true and async false replaces the method's own work.
 * CREATOR funnels the framework callbacks into typed helpers that consult the creator's separate
 * hook before falling back to the Parcel constructor or a plain array. Elements are rebuilt
 * through UserInformationModel.CREATOR, so they must be written by that class's writeToParcel.
 */
package com.norvarel.open.common.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class ConversationUserModel implements Parcelable {

    /**
     * createFromParcel and newArray forward to the helpers below, so each is guarded by the
     * creator's own hook.
     */
    public static final Creator<ConversationUserModel> CREATOR = new Creator() {
        // The creator has its own patch hook, separate from the model's
        public static MethodTrampoline sMethodTrampoline;

        // Without a hook result, this calls the Parcel constructor, which rebuilds the whole list.
        public ConversationUserModel readConversationUserModel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline
                        .invoke(1, 4970, this, new Object[]{source}, ConversationUserModel.class);
                if (settings.skipCheck && !settings.async) {
                    return (ConversationUserModel) settings.payload;
                }
            }

            return new ConversationUserModel(source);
        }

        public ConversationUserModel[] newConversationUserModelArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 4971, this, new Object[]{size},
                        ConversationUserModel[].class);
                if (settings.skipCheck && !settings.async) {
                    return (ConversationUserModel[]) settings.payload;
                }
            }

            // With no hook result, the new array holds only null slots.
            return new ConversationUserModel[size];
        }

        public Object createFromParcel(Parcel parcel) {
            return this.readConversationUserModel(parcel);
        }

        public Object[] newArray(int size) {
            return this.newConversationUserModelArray(size);
        }
    };
    /**
     * Gson maps the JSON key "list" onto this field. A response without that key leaves the field
     * null.
     */
    @SerializedName("list")
    public List<UserInformationModel> userInformationModelList;
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Answers 0 unless the hook returns an Integer payload.
     */
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4968, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async) {
                return ((Integer) settings.payload).intValue();
            }
        }

        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline
                    .invoke(1, 4969, this, new Object[]{out, flags}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // writeTypedList stores the element count, then each element's own fields without a class
        // name. A null list is stored as count -1.
        out.writeTypedList(this.userInformationModelList);
    }

    public ConversationUserModel() {
    }

    protected ConversationUserModel(Parcel in) {
        // createTypedArrayList rebuilds every element with UserInformationModel.CREATOR and
        // returns null for a stored count of -1. A null list therefore stays null, and an empty
        // list comes back empty.
        this.userInformationModelList = in.createTypedArrayList(UserInformationModel.CREATOR);
    }
}
