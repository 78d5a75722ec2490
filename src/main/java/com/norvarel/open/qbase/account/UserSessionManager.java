/*
 * Keeps the logged-in user and its token in static fields, backed by the private "spark_userinfo"
 * preferences file, so all callers share one process-wide session. init loads the token and the
 * user JSON and, for either value that is empty, falls back to PreferenceUtil under the same key.
 * Once init has run, the sInitialized flag makes later init calls return early. setUser and
 * clearUser write through to the file with a synchronous commit. getToken and getUserId call init
 * with the application context themselves when nothing has initialised yet. Each method first
 * offers the call to sMethodTrampoline and returns its payload when the settings ask for a
 * synchronous skip.
 */
package com.norvarel.open.qbase.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class UserSessionManager {
    /**
     * Set by init; setUser and clearUser use a non-null value as the sign that sPrefsEditor
     * exists, and save nothing while it is null.
     */
    private static Context sContext = null;
    /**
     * Token cached apart from sUser; setUser(null) and clearUser reset it to an empty string
     * rather than null.
     */
    private static String sToken = null;
    private static SharedPreferences sPrefs = null;
    /**
     * One editor is reused for every write; each write ends with commit, which saves synchronously
     * on the calling thread.
     */
    private static SharedPreferences.Editor sPrefsEditor = null;
    private static UserModel sUser = null;

    /**
     * volatile so that a thread calling isInitialized outside the init lock sees the flag once
     * init has set it.
     */
    private static volatile boolean sInitialized = false;
    public static MethodTrampoline sMethodTrampoline;

    /**
     * synchronized so that two first callers cannot both load. Requires a non-null context;
     * context.getSharedPreferences is called on it directly.
     */
    public static synchronized void init(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(41, 5988, null, new Object[]{context}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (isInitialized()) {
            return;
        }
        sContext = context;
        sPrefs = context.getSharedPreferences("spark_userinfo", Context.MODE_PRIVATE);
        sPrefsEditor = sPrefs.edit();
        sToken = sPrefs.getString("user_token", "");
        String userInfoJson = sPrefs.getString("user_info", "");
        // Fallback happens per value: a token found in the dedicated file is kept even if the user
        // JSON has to come from PreferenceUtil, and the reverse.
        if (TextUtils.isEmpty(sToken)) {
            sToken = PreferenceUtil.getString(sContext, "user_token", "");
        }
        if (TextUtils.isEmpty(userInfoJson)) {
            userInfoJson = PreferenceUtil.getString(sContext, "user_info", "");
        }
        // The methods below null-check sUser, so a user that does not parse reads as not logged
        // in.
        sUser = JSONUtils.toObj(userInfoJson, UserModel.class);
        // Set last, after every field is filled, so a true flag means the session fields are
        // loaded.
        sInitialized = true;
    }

    public static boolean isInitialized() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 5989, null, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        return sInitialized;
    }

    public static boolean hasLoggedInUser() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 5990, null, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        // Logged in means a user object exists and carries a non-empty token of its own; the
        // separately cached sToken is not consulted.
        return sUser != null && !TextUtils.isEmpty(sUser.getToken());
    }

    public static UserModel getUser() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 5991, null, new Object[0], UserModel.class);
            if (settings.skipCheck && !settings.async) {
                return (UserModel) settings.payload;
            }
        }
        // Without a logged-in user, callers get the shared UserModel.EMPTY rather than null, even
        // when sUser is set but has no token.
        if (hasLoggedInUser()) {
            return sUser;
        }
        return UserModel.EMPTY;
    }

    public static void setUser(UserModel user) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 5992, null, new Object[]{user}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Before init there is no editor, so the call is dropped without saving anything; unlike
        // getToken, no init is attempted here.
        if (sContext == null) {
            return;
        }
        // A null user logs out, with the same effect as clearUser.
        if (user == null) {
            sUser = null;
            sToken = "";
            sPrefsEditor.putString("user_token", sToken);
            sPrefsEditor.putString("user_info", "");
            sPrefsEditor.commit();
            return;
        }
        sUser = user;
        // A user without a token keeps the previously stored token, both in sToken and in
        // preferences; only the user JSON is replaced.
        if (!TextUtils.isEmpty(user.getToken())) {
            sToken = user.getToken();
            sPrefsEditor.putString("user_token", sToken);
        }
        String userInfoJson = JSONUtils.toJSON(sUser);
        sPrefsEditor.putString("user_info", userInfoJson);
        sPrefsEditor.commit();
    }

    public static void clearUser() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 5993, null, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (sContext == null) {
            return;
        }
        sUser = null;
        sToken = "";
        sPrefsEditor.putString("user_token", "");
        sPrefsEditor.putString("user_info", "");
        sPrefsEditor.commit();
    }

    public static String getToken() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 5994, null, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        // Initialises lazily with the application context, so callers need not call init first.
        if (!isInitialized()) {
            init(App.get());
        }
        // The cached token wins over the user's own. Example: setUser with a tokenless user after
        // a logged-in one leaves sToken set, so the old token is still returned here.
        if (!TextUtils.isEmpty(sToken)) {
            return sToken;
        }
        // Falls back to the user's token only when sToken is empty, and returns an empty string
        // rather than null when there is none.
        if (sContext == null || sUser == null ||
                TextUtils.isEmpty(sUser.getToken())) {
            return "";
        }
        return sUser.getToken();
    }

    public static String getUserId() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 5995, null, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        if (!isInitialized()) {
            init(App.get());
        }
        // Returns the member id when a user is loaded; unlike hasLoggedInUser, this does not
        // require the user to have a token.
        if (sContext == null || sUser == null ||
                TextUtils.isEmpty(sUser.getMemberId())) {
            return "";
        }
        return sUser.getMemberId();
    }
}
