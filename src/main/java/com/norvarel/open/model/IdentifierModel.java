/*
 * Holds three identifier strings, oaid, vaid and aaid, and implements Parcelable so they can
 * travel in a Parcel. The fields are public and also reachable through getters and setters.
 * writeToParcel and the Parcel constructor must keep the same order, oaid then vaid then aaid, or
 * values land in the wrong fields. Every method except the constructors and the two Creator
 * overrides first checks a static sMethodTrampoline; when its settings have skipCheck set and
 * async clear, it returns the payload instead of running its body.
 */
package com.norvarel.open.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class IdentifierModel implements Parcelable {
  public String oaid;
  public String vaid;
  public String aaid;

  /**
   * Stores the values as given; JFIdentifierManager builds its placeholder model by passing three
   * empty strings here.
   */
  public IdentifierModel(String oaid, String vaid, String aaid) {
    this.oaid = oaid;
    this.vaid = vaid;
    this.aaid = aaid;

  }

  /**
   * Leaves all three fields null, so each getter returns null until the matching setter runs.
   */
  public IdentifierModel() {
  }

  public String getOaid() {
    MethodTrampoline sMethodTrampoline = IdentifierModel.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      // With a trampoline whose settings skip the body, the payload is returned in place of the
      // field.
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5928, this, new Object[0], String.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (String) __settings__.payload;
      }
    }
    return oaid;
  }

  public void setOaid(String oaid) {
    MethodTrampoline sMethodTrampoline = IdentifierModel.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5929, this, new Object[]{oaid}, void.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return;
      }
    }
    this.oaid = oaid;
  }

  public String getVaid() {
    MethodTrampoline sMethodTrampoline = IdentifierModel.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5930, this, new Object[0], String.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (String) __settings__.payload;
      }
    }
    return vaid;
  }

  public void setVaid(String vaid) {
    MethodTrampoline sMethodTrampoline = IdentifierModel.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5931, this, new Object[]{vaid}, void.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return;
      }
    }
    this.vaid = vaid;
  }

  public String getAaid() {
    MethodTrampoline sMethodTrampoline = IdentifierModel.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5932, this, new Object[0], String.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (String) __settings__.payload;
      }
    }
    return aaid;
  }

  public void setAaid(String aaid) {
    MethodTrampoline sMethodTrampoline = IdentifierModel.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5933, this, new Object[]{aaid}, void.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return;
      }
    }
    this.aaid = aaid;
  }

  @Override
  public int describeContents() {
    MethodTrampoline sMethodTrampoline = IdentifierModel.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5926, this, new Object[0], int.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (int) __settings__.payload;
      }
    }
    // Zero declares that the parcel holds no special objects such as file descriptors, only three
    // strings.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    MethodTrampoline sMethodTrampoline = IdentifierModel.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5927, this, new Object[]{dest, flags}, void.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return;
      }
    }
    // Order is part of the format: the Parcel constructor reads back oaid, vaid, aaid in exactly
    // this sequence.
    dest.writeString(this.oaid);
    dest.writeString(this.vaid);
    dest.writeString(this.aaid);
  }

  /**
   * Reads in the same order writeToParcel wrote; a field written as null comes back as null.
   */
  protected IdentifierModel(Parcel in) {
    this.oaid = in.readString();
    this.vaid = in.readString();
    this.aaid = in.readString();
  }

  /**
   * Android looks up this static CREATOR field when unparceling. createFromParcel and newArray
   * only delegate to fromParcel and newArrayOf, so the Creator's own static trampoline covers both
   * paths.
   */
  public static final Parcelable.Creator<IdentifierModel> CREATOR = new Parcelable.Creator<IdentifierModel>() {
    public static MethodTrampoline sMethodTrampoline;

    public IdentifierModel fromParcel(Parcel source) {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
        PatchSettings __settings__ = trampoline.invoke(1, 5934, this, new Object[]{source}, IdentifierModel.class);
        if (__settings__.skipCheck) {
          if (!(__settings__.async)) return (IdentifierModel) __settings__.payload;
        }
      }
      return new IdentifierModel(source);
    }

    public IdentifierModel[] newArrayOf(int size) {
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
        PatchSettings __settings__ = trampoline.invoke(1, 5935, this, new Object[]{size}, IdentifierModel[].class);
        if (__settings__.skipCheck) {
          if (!(__settings__.async)) return (IdentifierModel[]) __settings__.payload;
        }
      }
      // Returns an array of nulls of the requested size; a negative size throws
      // NegativeArraySizeException.
      return new IdentifierModel[size];
    }

    @Override
    public IdentifierModel createFromParcel(Parcel source) {
      return fromParcel(source);
    }

    @Override
    public IdentifierModel[] newArray(int size) {
      return newArrayOf(size);
    }
  };

  /**
   * Static hook shared by all instances; while it is null every getter, setter and parcel method
   * runs its normal body.
   */
  public static MethodTrampoline sMethodTrampoline;

}
