/*
 * Holds a nested SuperLinkInfo, which Gson reads from the ad_info key, plus channel and extend
 * strings taken from keys of the same names, and moves them through an Android Parcel. The nested
 * object is written with its own writeToParcel via writeParcelable and rebuilt through its
 * CREATOR, so the parcel formats of both classes must stay in step. Each Parcelable method, and
 * each creator method, checks its own patch hook first.
 */
package com.norvarel.main.superlink;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class SuperLinkModel implements Parcelable {
  // Hot-patch hook; when set, a patch may take over the call.
  public static MethodTrampoline sMethodTrampoline;

  @SerializedName("ad_info") public SuperLinkInfo superLinkInfo;
  public String channel;
  public String extend;

  public SuperLinkModel() {
  }

  @Override public int describeContents() {
    MethodTrampoline methodTrampoline = sMethodTrampoline;
    if (methodTrampoline != null) {
      PatchSettings ret = methodTrampoline.invoke(1, 3098, this, new Object[0], int.class);
      if (ret.skipCheck && !ret.async) {
        return (Integer) ret.payload;
      }
    }
    return 0;
  }

  @Override public void writeToParcel(Parcel parcel, int i) {
    MethodTrampoline methodTrampoline = sMethodTrampoline;
    if (methodTrampoline != null) {
      PatchSettings ret = methodTrampoline.invoke(1, 3099, this, new Object[]{parcel, new Integer(i)}, void.class);
      if (ret.skipCheck && !ret.async) {
        return;
      }
    }
    // writeParcelable records the class name before the nested fields and writes a null marker
    // when superLinkInfo is null; the flags are passed on to the nested write.
    parcel.writeParcelable(this.superLinkInfo, i);
    parcel.writeString(this.channel);
    parcel.writeString(this.extend);
  }

  protected SuperLinkModel(Parcel parcel) {
    // SuperLinkInfo's class loader is used to find its CREATOR; reading must follow the write
    // order of nested object, channel, then extend.
    this.superLinkInfo = parcel.readParcelable(SuperLinkInfo.class.getClassLoader());
    this.channel = parcel.readString();
    this.extend = parcel.readString();
  }

  public static final Parcelable.Creator<SuperLinkModel> CREATOR = new Parcelable.Creator<SuperLinkModel>() {
    public static MethodTrampoline sMethodTrampoline;

    @Override public SuperLinkModel createFromParcel(Parcel source) {
      MethodTrampoline methodTrampoline = sMethodTrampoline;
      if (methodTrampoline != null) {
        PatchSettings ret = methodTrampoline.invoke(1, 3100, this, new Object[]{source}, SuperLinkModel.class);
        if (ret.skipCheck && !ret.async) {
          return (SuperLinkModel) ret.payload;
        }
      }
      return new SuperLinkModel(source);
    }

    @Override public SuperLinkModel[] newArray(int size) {
      MethodTrampoline methodTrampoline = sMethodTrampoline;
      if (methodTrampoline != null) {
        PatchSettings ret = methodTrampoline.invoke(1, 3101, this, new Object[]{new Integer(size)}, SuperLinkModel[].class);
        if (ret.skipCheck && !ret.async) {
          return (SuperLinkModel[]) ret.payload;
        }
      }
      // Returns size null slots.
      return new SuperLinkModel[size];
    }
  };
}
