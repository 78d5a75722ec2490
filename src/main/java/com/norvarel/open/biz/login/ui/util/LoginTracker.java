/*
 * Sends login-screen analytics events through DataTracker, each tagged with app mid_account, topic
 * log_mid_account, platform android and an app_name extra. trackEvent and trackEventWithExtras
 * build and send the event themselves. Each other tracking method puts its own keys into a fresh
 * map and passes it to trackEventWithExtras, so app_name is added in one place. Every method first
 * offers its arguments to the static sMethodTrampoline when one is set. It returns without doing
 * its own work if the returned settings have skipCheck set and async clear.
 */
package com.norvarel.open.biz.login.ui.util;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.open.biz.login.ui.adapter.LoginPagerAdapter;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.HashMap;

public class LoginTracker {

    /**
     * Static hook read at the start of every method here; while it is null, each method always
     * runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Five fixed login page routes; the array reference is final, but its elements can still be
     * reassigned by any code that reaches it.
     */
    public final static String[] LOGIN_PAGE_PATHS = new String[] {"/login/phone", "/login/account", "/login/fast", "/login/wechat", "/login/history"};

    public static void trackEvent(String path, String event) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // The trampoline receives the same arguments packed in an Object array, plus the
            // return type; Void.TYPE marks a method with no result.
            PatchSettings result = trampoline.invoke(9, 4500, null, new Object[]{path, event}, Void.TYPE);
            // Only skipCheck true together with async false stops the method here; any other
            // combination, such as skipCheck with async true, falls through and the event is still
            // sent.
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        HashMap<String, String> ext = new HashMap<String, String>();
        // The config's app name falls back to qtt when it is null or empty, so the app_name extra
        // is never blank.
        String appName = LoginUtils.getLoginConfig().getAppName();
        if (appName == null || appName.equals("")) {
            appName = "qtt";
        }
        ext.put("app_name", appName);
        // The path argument goes into the page field and the event argument into the event field;
        // the extras map travels with the event.
        DataTracker.newEvent().app("mid_account").event(event).page(path).topic("log_mid_account").platform("android").extendInfo(ext).track();
    }

    public static void trackEventWithExtras(String path, String event, HashMap<String, String> ext) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4501, null, new Object[]{path, event, ext}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // A null map is replaced with a new one, but a non-null map is written into directly, so
        // the caller's own map gains the app_name key.
        if (ext == null) {
            ext = new HashMap<String, String>();
        }
        String appName = LoginUtils.getLoginConfig().getAppName();
        if (appName == null || appName.equals("")) {
            appName = "qtt";
        }
        ext.put("app_name", appName);
        DataTracker.newEvent().app("mid_account").event(event).page(path).topic("log_mid_account").platform("android").extendInfo(ext).track();
    }

    public static void trackLoginSuccess(String path, String loginWay) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4502, null, new Object[]{path, loginWay}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        HashMap<String, String> ext = new HashMap<String, String>();
        // The login way is stored as given; trackEventWithExtras adds the shared app_name key on
        // top.
        ext.put("login_way", loginWay);
        trackEventWithExtras(path, "login_success", ext);
    }

    public static void trackInputClick(String path, String inputType) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4503, null, new Object[]{path, inputType}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        HashMap<String, String> ext = new HashMap<String, String>();
        ext.put("input_type", inputType);
        trackEventWithExtras(path, "input_click", ext);
    }

    public static void trackLoginFail(String path, String errorMsg) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4504, null, new Object[]{path, errorMsg}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        HashMap<String, String> ext = new HashMap<String, String>();
        // A null errorMsg is kept as a null value, since HashMap accepts null values.
        ext.put("error", errorMsg);
        trackEventWithExtras(path, "login_fail", ext);
    }

    public static void trackEnterLogin(boolean fastInit, int loginWay, int sim, String oldLoginWay, String defaultWay) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4505, null, new Object[]{new Boolean(fastInit), new Integer(loginWay), new Integer(sim), oldLoginWay, defaultWay}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        HashMap<String, String> ext = new HashMap<String, String>();
        // The extras map only holds strings, so the boolean is sent as 1 or 0 and sim as its
        // decimal text.
        ext.put("fast_init", fastInit ? "1" : "0");
        ext.put("defaultWay", defaultWay);
        ext.put("sim", sim + "");
        // Only an index inside loginTabKeys is looked up. For example, -1, or an index equal to
        // the array length, is recorded as a fixed prefix plus the raw number instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (loginWay > -1 && loginWay < LoginPagerAdapter.loginTabKeys.length) {
            ext.put("login_way", LoginPagerAdapter.loginTabKeys[loginWay]);
        } else {
            ext.put("login_way", "未知登录方式:" + loginWay);
        }
        ext.put("old_login_way", oldLoginWay);
        // This method and trackTokenReport send under the fixed page path /page/login, not a
        // caller-supplied path.
        trackEventWithExtras("/page/login", "enter_login", ext);
    }

    public static void trackTokenReport(String wxLogin) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 4506, null, new Object[]{wxLogin}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        HashMap<String, String> ext = new HashMap<String, String>(16);
        // Reads the current user's token from the login service at call time; an initial capacity
        // of 16 is the HashMap default.
        ext.put("token", LoginUtils.getLoginService().getUser().getToken());
        ext.put("way", wxLogin);
        trackEventWithExtras("/page/login", "token_report", ext);
    }
}
