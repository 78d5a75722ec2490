/*
 * Holds an account list that Gson parses from the JSON key "list". Each entry is an AccountInfo
 * with avatar, nickname, recommend way, telephone and tip strings. Every getter first checks the
 * static MethodTrampoline of its own class. If one is set and its result has skipCheck true and
 * async false, the getter returns the result's payload, cast to the return type, instead of the
 * field. Otherwise it returns the stored field, so with no trampoline installed these are plain
 * getters.
 */
package com.norvarel.open.biz.login.model;


import com.norvarel.qukan.patch.PatchSettings;
import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.List;

public class AccountListModel {

    /**
     * Stays null unless assigned elsewhere. It is shared by every AccountListModel but not by
     * AccountInfo, which has its own.
     */
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("list")
    private List<AccountInfo> accounts;

    public List<AccountInfo> getAccounts() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // Passes a constant id unique to this getter, the instance, an empty argument array
            // and the expected return type.
            PatchSettings patchResult = methodTrampoline.invoke(1, 3572, this, new Object[] {}, List.class);
            // Both conditions must hold for the payload to replace the field; an async result, or
            // one without skipCheck, falls through to the normal return.
            if (patchResult.skipCheck && !patchResult.async) {
                return (List<AccountInfo>) patchResult.payload;
            }
        }
        // Null when the JSON had no "list" key.
        return accounts;
    }

    public static class AccountInfo {

        public static MethodTrampoline sMethodTrampoline;

        /**
         * avatar
         */
        @SerializedName("avatar")
        private String avatar;

        /**
         * nickname
         */
        @SerializedName("nickname")
        private String nickname;

        /**
         * recommend_way
         */
        @SerializedName("recommend_way")
        private String recommendWay;

        /**
         * telephone
         */
        @SerializedName("telephone")
        private String telephone;

        /**
         * tip
         */
        @SerializedName("tip")
        private String tip;

        public String getNickname() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3576, this, new Object[] {}, String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            return nickname;
        }

        public String getAvatar() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3578, this, new Object[] {}, String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            return avatar;
        }

        public String getRecommendWay() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3580, this, new Object[] {}, String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            return recommendWay;
        }

        public String getTelephone() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3584, this, new Object[] {}, String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            return telephone;
        }

        public String getTip() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patchResult = methodTrampoline.invoke(1, 3586, this, new Object[] {}, String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            // Unlike the other getters, this turns a null field into an empty string; a trampoline
            // payload is returned as is.
            return tip == null ? "" : tip;
        }
    }
}
