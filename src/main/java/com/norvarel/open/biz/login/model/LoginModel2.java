/*
 * Holds a login response parsed by Gson: a member id, a token string and a nested WechatUserInfo
 * object read from "user_info". WechatUserInfo maps capitalised JSON keys such as "Unionid",
 * "OpenID" and "HeadImgURL" onto its fields. Every getter except getType first checks the static
 * MethodTrampoline of its own class. It returns the trampoline's payload when the result has
 * skipCheck set and async cleared, and otherwise returns the parsed field. Fields absent from the
 * JSON stay null, or 0 for the int fields.
 */
package com.norvarel.open.biz.login.model;


import com.norvarel.qukan.patch.PatchSettings;
import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;

public class LoginModel2 {

    /**
     * Checked only by the three outer getters; WechatUserInfo checks its own separate field.
     */
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("member_id")
    private String memberId;

    @SerializedName("user_info")
    private WechatUserInfo userInfo;

    @SerializedName("token")
    private String token;

    public String getMemberId() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3596, this, new Object[] {}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return memberId;
    }

    public WechatUserInfo getUserInfo() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3600, this, new Object[] {}, WechatUserInfo.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (WechatUserInfo) patchResult.payload;
            }
        }
        // Null when the response had no "user_info" object, so callers must check before calling
        // its getters.
        return userInfo;
    }

    public String getToken() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchResult = methodTrampoline.invoke(1, 3602, this, new Object[] {}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Returned as stored, with no trimming or null check.
        return token;
    }

    /**
     * Gson matches key names case-sensitively, so "Unionid" and "OpenID" must match the server's
     * spelling exactly; a differently cased key leaves the field null.
     */
    public static class WechatUserInfo {

        public static MethodTrampoline sMethodTrampoline;

        /**
         * unionId
         */
        @SerializedName("Unionid")
        private String unionId;

        /**
         * openId
         */
        @SerializedName("OpenID")
        private String openId;

        /**
         * nickname
         */
        @SerializedName("Nickname")
        private String nickname;

        /**
         * Sex
         */
        @SerializedName("Sex")
        private int sex;

        /**
         * HeadImgURL
         */
        @SerializedName("HeadImgURL")
        private String headImgUrl;

        /**
         * User type
         */
        private int type;

        /**
         * Gson can build instances through this no-argument constructor before filling fields from
         * JSON.
         */
        public WechatUserInfo() {
        }

        public String getUnionId() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3618, this, new Object[] {}, String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            return unionId;
        }

        public String getOpenId() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3620, this, new Object[] {}, String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            return openId;
        }

        public String getNickname() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3622, this, new Object[] {}, String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            return nickname;
        }

        public int getSex() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3624, this, new Object[] {}, int.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    // The payload must be an Integer here, because it is unboxed for the int
                    // return.
                    return (Integer) patchResult.payload;
                }
            }
            // 0 when "Sex" was missing from the JSON.
            return sex;
        }

        public String getHeadImgUrl() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3632, this, new Object[] {}, String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            return headImgUrl;
        }

        /**
         * Unlike the other getters, this one never checks the trampoline. type carries no
         * SerializedName, so Gson matches it by the field name "type".
         */
        public int getType() {
            return type;
        }
    }
}
