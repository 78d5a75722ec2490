/*
 * Describes one tab through its name, URL, tag, color and image strings, and the int fields
 * defaultSelected, needLogin, showRedDot, redDotType, redText and needShowUnreadNum. Gson reads
 * the snake_case keys in the annotations. Each Parcelable method consults the static hook first
 * and returns its payload when skipCheck is on and async off. Otherwise writeToParcel emits all
 * fourteen fields and the protected constructor reads them back in that same order, so the two
 * lists must be edited together.
 */
package com.norvarel.open.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class MainTabModel implements Parcelable {

    /**
     * position has no annotation, so Gson binds it to the key of the same name; it is still
     * parceled first.
     */
    public int position;
    @SerializedName("tab_name")
    public String tabName;
    @SerializedName("tab_url")
    public String tabUrl;
    /**
     * These are int values rather than booleans, and nothing here limits them to 0 or 1.
     */
    @SerializedName("default_selected")
    public int defaultSelected;
    @SerializedName("need_login")
    public int needLogin;
    @SerializedName("tag")
    public String tag;
    @SerializedName("select_color")
    public String selectColor;
    @SerializedName("select_image")
    public String selectImage;
    @SerializedName("no_select_color")
    public String noSelectColor;
    @SerializedName("no_select_image")
    public String noSelectImage;
    @SerializedName("show_red_dot")
    public int showRedDot;
    //核心提示类型 为1时显示原有提示点 2显示文字
    @SerializedName("red_dot_type")
    public int redDotType = 1;
    @SerializedName("red_text")
    public int redText = 0;
    @SerializedName("need_show_unread_num")
    public int needShowUnreadNum;

    public MainTabModel() {
    }

    @Override
    public int describeContents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4920, this, new Object[0], Integer.TYPE);
            if (settings.skipCheck && !settings.async) {
                return ((Integer) settings.payload).intValue();
            }
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 4921, this, new Object[]{dest, Integer.valueOf(flags)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Order is one int, two strings, two ints, five strings, then four ints. The reads below
        // mirror it, and a mismatch would shift every later value.
        dest.writeInt(this.position);
        dest.writeString(this.tabName);
        dest.writeString(this.tabUrl);
        dest.writeInt(this.defaultSelected);
        dest.writeInt(this.needLogin);
        dest.writeString(this.tag);
        dest.writeString(this.selectColor);
        dest.writeString(this.selectImage);
        dest.writeString(this.noSelectColor);
        dest.writeString(this.noSelectImage);
        dest.writeInt(this.showRedDot);
        dest.writeInt(this.redDotType);
        dest.writeInt(this.redText);
        dest.writeInt(this.needShowUnreadNum);
    }

    /**
     * Every field, including redDotType and redText, is taken from the parcel, so their initial
     * values never survive this path.
     */
    protected MainTabModel(Parcel in) {
        this.position = in.readInt();
        this.tabName = in.readString();
        this.tabUrl = in.readString();
        this.defaultSelected = in.readInt();
        this.needLogin = in.readInt();
        this.tag = in.readString();
        this.selectColor = in.readString();
        this.selectImage = in.readString();
        this.noSelectColor = in.readString();
        this.noSelectImage = in.readString();
        this.showRedDot = in.readInt();
        this.redDotType = in.readInt();
        this.redText = in.readInt();
        this.needShowUnreadNum = in.readInt();
    }

    public static MethodTrampoline sMethodTrampoline;
    public static final Creator<MainTabModel> CREATOR = new Creator<MainTabModel>() {
        // The creator's own hook; while it is unset, createFromParcel builds from the parcel and
        // newArray allocates an array of nulls.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public MainTabModel createFromParcel(Parcel source) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 4922, this, new Object[]{source}, MainTabModel.class);
                if (settings.skipCheck && !settings.async) {
                    return (MainTabModel) settings.payload;
                }
            }
            return new MainTabModel(source);
        }

        @Override
        public MainTabModel[] newArray(int size) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 4923, this, new Object[]{Integer.valueOf(size)}, MainTabModel[].class);
                if (settings.skipCheck && !settings.async) {
                    return (MainTabModel[]) settings.payload;
                }
            }
            return new MainTabModel[size];
        }
    };
}
