/*
 * Classifies URL strings for routing. Each check parses the string through parseUri and then
 * inspects either the path prefix or the scheme. A parse failure, a null Uri or an empty path
 * makes every check return false rather than throw. Each method first offers its argument to the
 * static trampoline and returns the payload when the result has skipCheck set and async clear.
 */
package com.norvarel.open.common.router;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * <p>
 * 路由链接
 * </p>
 */
public class RouteUrls {

    /**
     * Static and shared by all methods; while it is null, every check uses the local parsing.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static boolean isActivityUrl(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5162, null, new Object[]{url}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        // If parseUri is intercepted, its payload is used here, and a null payload yields false.
        Uri uri = parseUri(url);
        if (uri == null) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // The trailing slash is required: a path of exactly /activity does not match.
        return path.startsWith("/activity/");
    }

    public static boolean isFragmentUrl(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5163, null, new Object[]{url}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        Uri uri = parseUri(url);
        if (uri == null) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Same rule as the activity check, but with a /fragment/ prefix; for example,
        // /fragment/fragment_web matches.
        return path.startsWith("/fragment/");
    }

    public static boolean isHttpUrl(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5164, null, new Object[]{url}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        Uri uri = parseUri(url);
        if (uri == null) {
            return false;
        }
        // The scheme comparison is case-sensitive, so HTTP or HTTPS in capitals is not treated as
        // a web link. A string with no scheme gives null and fails both tests.
        return TextUtils.equals(uri.getScheme(), "http")
                || TextUtils.equals(uri.getScheme(), "https");
    }

    public static Uri parseUri(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5165, null, new Object[]{url}, Uri.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Uri) patchSettings.payload;
            }
        }
        // Stays null if Uri.parse throws, so callers must handle a null return.
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            // The exception is printed rather than rethrown, so a bad URL quietly makes every
            // classification return false.
            e.printStackTrace();
        }
        return uri;
    }
}
