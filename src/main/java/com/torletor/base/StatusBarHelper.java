/*
 * Reads two flags, immersive and lighttheme, from a route URL's query string and uses them to set
 * up an activity's status bar. Every method first consults the shared static sMethodTrampoline:
 * when one is set and its PatchSettings has skipCheck true and async false, the method returns
 * that payload (or simply returns, for void) and skips its own body. Both apply and clear call
 * isLightTheme, so a light theme turns dark mode off; the two differ only in the flag passed to
 * setContentFitsSystemWindows.
 */
package com.torletor.base;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.open.common.router.RouteUrls;
import com.norvarel.open.common.utils.StatusBarUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Status bar helper, used to configure status bar.
 */
public class StatusBarHelper {
    /**
     * Null unless assigned elsewhere; while it is null every method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static boolean isImmersive(String routeUrl) {
        MethodTrampoline methodTrampoline = StatusBarHelper.sMethodTrampoline;
        if (methodTrampoline != null) {
            // If async is true the payload is ignored and the normal body still runs.
            PatchSettings patchSettings = methodTrampoline.invoke(9, 13403, null, new Object[]{routeUrl}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        // Null or empty routes are rejected before Uri.parse is reached.
        if (TextUtils.isEmpty(routeUrl)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(routeUrl);
            // A missing parameter makes parseInt receive null and throw NumberFormatException,
            // which the catch below turns into false, as it does for non-numeric text.
            int immersive = Integer.parseInt(uri.getQueryParameter("immersive"));
            // Only the exact value 1 counts: immersive=1 gives true, while immersive=0 or
            // immersive=2 fall through to false.
            if (immersive == 1) {
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    public static boolean isLightTheme(String routeUrl) {
        MethodTrampoline methodTrampoline = StatusBarHelper.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(9, 13404, null, new Object[]{routeUrl}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        // Unlike isImmersive, this relies on RouteUrls.parseUri for parsing and treats a null
        // result as "not light".
        Uri uri = RouteUrls.parseUri(routeUrl);
        if (uri == null) {
            return false;
        }
        try {
            // Same rule as immersive: lighttheme=1 is true; an absent, non-numeric or other
            // numeric value falls through to false.
            int lightTheme = Integer.parseInt(uri.getQueryParameter("lighttheme"));
            if (lightTheme == 1) {
                return true;
            }
        } catch (Exception ignored) {

        }

        return false;
    }

    public static void applyImmersiveStatusBar(Activity activity, String routeUrl) {
        MethodTrampoline methodTrampoline = StatusBarHelper.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(9, 13405, null, new Object[]{activity, routeUrl}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Does not check isImmersive itself; the caller decides whether the route should be
        // immersive.
        StatusBarUtils.setTranslucentStatus(activity);
        // Dark mode is the inverse of the light flag, so lighttheme=1 passes false and a missing
        // flag passes true.
        StatusBarUtils.setStatusBarDarkMode(activity, !StatusBarHelper.isLightTheme(routeUrl));
        StatusBarUtils.setContentFitsSystemWindows(activity, true);
    }

    public static void clearImmersiveStatusBar(Activity activity, String routeUrl) {
        MethodTrampoline methodTrampoline = StatusBarHelper.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(9, 13406, null, new Object[]{activity, routeUrl}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        StatusBarUtils.setTranslucentStatus(activity);
        StatusBarUtils.setStatusBarDarkMode(activity, !StatusBarHelper.isLightTheme(routeUrl));
        // The only difference from applyImmersiveStatusBar is passing false here instead of true.
        StatusBarUtils.setContentFitsSystemWindows(activity, false);
    }
}
