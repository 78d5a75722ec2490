/*
 * A serializable share description that Gson fills from the JSON keys named in each
 * SerializedName. It holds the content fields used by the media objects (title, desc, link, pics),
 * plus imgUrl, wayType and target as found on QMediaMessage, and an optional mini program.
 */
package com.norvarel.qu.open.share.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShareModel implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("link")
    public String link;

    /**
     * A numeric type, unlike Pic.type, which is a string.
     */
    @SerializedName("type")
    public int type;

    @SerializedName("pics")
    public List<Pic> pics;

    @SerializedName("imgUrl")
    public String imgUrl;

    @SerializedName("miniProgram")
    public MiniProgram miniProgram;

    @SerializedName("wayType")
    public String wayType;

    @SerializedName("target")
    public int target;

}
