/*
 * Describes one picture entry of a share payload; Gson fills each field from the JSON key named in
 * its SerializedName. The nested PicItem type makes up the image list of a compose entry. Each
 * isAvailable checks that an entry carries what its kind needs, using CommonUtils.checkValidUrl
 * for every URL it reads. Both isAvailable methods first check their class's static
 * MethodTrampoline, and return its payload when skipCheck is true and async is false.
 */
package com.norvarel.qu.open.share.model;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qu.open.share.utils.CommonUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Serializable;
import java.util.List;

public class Pic implements Serializable {
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("type")
    public String type;

    @SerializedName("url")
    public String url;

    @SerializedName("background")
    public String background;

    @SerializedName("image")
    public List<PicItem> image;

    /**
     * Coordinates whose required count depends on type: a qrcode entry needs exactly three values.
     */
    @SerializedName("pos")
    public int[] pos;

    /**
     * One positioned image inside a compose entry.
     */
    public static class PicItem implements Serializable {
        public static MethodTrampoline sMethodTrampoline;

        @SerializedName("pos")
        public int[] pos;

        @SerializedName("url")
        public String url;

        @SerializedName("isCenter")
        public boolean isCenter;

        public boolean isAvailable() {
            MethodTrampoline sMethodTrampoline = PicItem.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 9321, this, new Object[0], boolean.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Boolean) patchResult.payload;
                }
            }
            // An item passes only when pos holds exactly four values and its url passes
            // checkValidUrl; a null pos, or a pos with three values, fails.
            return pos != null && pos.length == 4 && CommonUtils.checkValidUrl(url);
        }
    }


    public boolean isAvailable() {
        MethodTrampoline sMethodTrampoline = Pic.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9320, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // A null type is rejected first, because switching on a null String fails.
        if (type == null) {
            return false;
        }
        // The String switch is case sensitive, so a type of "QRCODE" falls through to the default
        // case.
        switch (type) {
            case QMediaMessage.TYPE_PIC_QRCODE:
                // A qrcode entry needs three pos values plus a valid url; its background and image
                // are not read.
                return pos != null && pos.length == 3 && CommonUtils.checkValidUrl(url);
            case QMediaMessage.TYPE_PIC_IMAGE:
                // An image entry needs only a valid background; its url and pos are not read.
                return CommonUtils.checkValidUrl(background);
            case QMediaMessage.TYPE_PIC_COMPOSE:
                // A compose entry needs a valid background and a non-null, non-empty image list.
                // The items in that list are not checked here, so for example a single item with a
                // null pos still passes.
                return background != null && CommonUtils.checkValidUrl(background) && image != null && !image.isEmpty();
            default:
                return false;
        }
    }
}
