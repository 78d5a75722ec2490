/*
 * Argument holders for bridge calls, one nested class per call, made of public fields with no
 * logic. Field names, including TrackerData's snake_case ones, are the keys a name-based JSON
 * mapping such as parseParams would match, so renaming a field changes which incoming key fills
 * it. WebViewOptions is the one class with behaviour: field defaults and a hookable toString.
 */
package com.norvarel.bridge.base.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;

public class ApiRequest {
    public static class SetStorageItem {
        public String key;
        public String value;
    }

    public static class GetStorageItem {
        public String key;
    }

    public static class SetClipboardDataItem {
        public String content;
    }

    /**
     * options maps keys to untyped Object values, so readers must check each value's type.
     */
    public static class OpenHostWebViewItem {
        public String url;
        public HashMap<String, Object> options;
    }

    public static class OpenNativePageItem {
        public String schemeUrl;
        public HashMap<String, Object> options;
    }

    public static class GetWxInfoItem {
        public String token;
    }

    public static class SocialLoginItem {
        public String type;
    }

    public static class OpenAppItem {
        public String packageName;
    }

    public static class CheckAppExistItem {
        public String packageName;
    }

    public static class NavigationBarColor {
        public String backgroundColor;
        public String foreColor;
    }

    /**
     * A new instance starts with mode MODE_NORMAL (1), engine ENGINE_X5 (2) and the translucent
     * status bar on. These defaults hold for any field that is never assigned.
     */
    public static class WebViewOptions {
        public static final int MODE_NORMAL = 1;
        public static final int MODE_STANDALONE = 2;
        public static final int MODE_NO_TOOL_BAR = 3;
        public static final int ENGINE_DEFAULT = 1;
        public static final int ENGINE_X5 = 2;
        public static final boolean TRANSLUCENT_STATUS_BAR_ENABLE = true;
        // Hot-patch hook: when set and it handles a call, its result replaces the method body.
        public static MethodTrampoline sMethodTrampoline;
        public int mode = MODE_NORMAL;
        public int engine = ENGINE_X5;
        public boolean translucentStatusBarEnable = TRANSLUCENT_STATUS_BAR_ENABLE;
        public String url;

        /**
         * Consults the static sMethodTrampoline hook first, like the apimodel classes, before
         * formatting.
         */
        @Override
        public String toString() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 404, this, new Object[0], String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            // For url "a", mode 1 and engine 2 this gives "a 1, 2". A null url prints as "null",
            // and translucentStatusBarEnable is not shown.
            return String.format("%s %d, %d", url, mode, engine);
        }
    }

    public static class GameBoardItem {
        public String url;
    }

    public static class ImageViewItem {
        public int position;
        public String[] links;
    }

    /**
     * install and check are Strings defaulting to "1", not booleans.
     */
    public static class DownloadFileItem {
        public String url;

        public String filePath;

        public String install = "1";

        public String check = "1";
    }

    public static class DownloadFileAsyncItem {
        public String action;

        public String downloadId;
    }

    public static class UpdateContactInfoItem {
        public String host;//域名
        public String method;
        public String token;
    }

    public static class UploadImageItem {
        /**
         * Both boolean flags default to false when unset, which matches the comments on needCrop
         * and encode.
         */
        public boolean privacy;//是否隐私相册
        public String biz;//token 对应的 bizid
        public String token;
        public boolean needCrop;//是否需要裁剪，默认不需要
        public boolean encode;//是否需要加密 , 默认不需要加密
        public String nativeId;//图片 id
    }

    //分享
    public static class ShareItem {
        /**
         * type is a String even though its documented values are digits, while target is an int.
         */
        public String type;//0-不带图，1-带图
        public int target;//0-好友，1-朋友圈
        public String wayType;
        public String title;
        public String desc;
        public String link;
        public String imgUrl;
        public PicsInfo[] pics;
    }

    public static class PicsInfo {
        public String type;//0-背景图，1-头像，2-二维码
        public String background;//0 背景图地址
        public ImageInfo image;//1-头像 或 2-二维码
        public Pos pos;//位置
        public String url;

        /**
         * This Pos (x, y, size) is a different class from ImageInfo.Pos (width, height, x, y), so
         * the two must be referred to by their qualified names.
         */
        public static class Pos {
            public float x;
            public float y;
            public int size;
        }
    }


    public static class ImageInfo {
        public String url;
        public Pos pos;
        public boolean isCenter;

        public static class Pos {
            public float width;
            public float height;
            public float x;
            public float y;
        }
    }

    /**
     * Field names stay in snake_case so they line up with incoming tracker keys. extend_info
     * carries any extra fields as an untyped map.
     */
    public static class TrackerData {
        public String protocol_version;
        public String referer;
        public String refer_event_id;
        public String platform;
        public String app;
        public String module;
        public String action;
        public String event;
        public String element;
        public String topic;
        public String page;
        public String ref_module_id;
        public HashMap<String, Object> extend_info;
    }
}
