/*
 * Carries three string identifiers, which Gson fills from the JSON keys category_id, product_id
 * and extension_id, and lets them travel in an Android Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order, and CREATOR is how the framework rebuilds instances.
 * Each Parcelable method first asks its patch hook, and the creator has a hook of its own.
 */
package com.norvarel.main.superlink;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class SuperLinkInfo implements Parcelable {
  // Hot-patch hook; when set, a patch may take over the call.
  public static MethodTrampoline sMethodTrampoline;

  @SerializedName("category_id") public String categoryId;
  @SerializedName("product_id") public String productId;
  @SerializedName("extension_id") public String extensionId;

  @Override public int describeContents() {
    MethodTrampoline methodTrampoline = sMethodTrampoline;
    if (methodTrampoline != null) {
      PatchSettings ret = methodTrampoline.invoke(1, 3094, this, new Object[0], int.class);
      if (ret.skipCheck && !ret.async) {
        return (Integer) ret.payload;
      }
    }
    // Zero means the contents hold no file descriptors.
    return 0;
  }

  @Override public void writeToParcel(Parcel parcel, int i) {
    MethodTrampoline methodTrampoline = sMethodTrampoline;
    if (methodTrampoline != null) {
      // The flags int is boxed so it can travel in the Object array.
      PatchSettings ret = methodTrampoline.invoke(1, 3095, this, new Object[]{parcel, new Integer(i)}, void.class);
      if (ret.skipCheck && !ret.async) {
        return;
      }
    }
    // The order here must match the Parcel constructor; null strings are written as null and read
    // back as null.
    parcel.writeString(this.categoryId);
    parcel.writeString(this.productId);
    parcel.writeString(this.extensionId);
  }

  public SuperLinkInfo() {
  }

  protected SuperLinkInfo(Parcel parcel) {
    this.categoryId = parcel.readString();
    this.productId = parcel.readString();
    this.extensionId = parcel.readString();
  }

  public static final Parcelable.Creator<SuperLinkInfo> CREATOR = new Parcelable.Creator<SuperLinkInfo>() {
    // This hook is separate from the outer class hook; setting one does not patch the other.
    public static MethodTrampoline sMethodTrampoline;

    @Override public SuperLinkInfo createFromParcel(Parcel source) {
      MethodTrampoline methodTrampoline = sMethodTrampoline;
      if (methodTrampoline != null) {
        PatchSettings ret = methodTrampoline.invoke(1, 3096, this, new Object[]{source}, SuperLinkInfo.class);
        if (ret.skipCheck && !ret.async) {
          return (SuperLinkInfo) ret.payload;
        }
      }
      return new SuperLinkInfo(source);
    }

    @Override public SuperLinkInfo[] newArray(int size) {
      MethodTrampoline methodTrampoline = sMethodTrampoline;
      if (methodTrampoline != null) {
        PatchSettings ret = methodTrampoline.invoke(1, 3097, this, new Object[]{new Integer(size)}, SuperLinkInfo[].class);
        if (ret.skipCheck && !ret.async) {
          return (SuperLinkInfo[]) ret.payload;
        }
      }
      // The new array holds size nulls.
      return new SuperLinkInfo[size];
    }
  };
}
