package com.norvarel.qu.open.share.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class CommonUtils {
    /**
     * An http(s) url, or a path of a local file.
     */
    public static boolean checkValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A leading '/' is taken as a local path without parsing.
        if (url.startsWith("/")) {
            return true;
        }
        // The scheme is compared in any case. Any other scheme, or none, is rejected.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme);
    }

    /**
     * Reads the intent's extras once, so that a malformed parcel from another app fails here,
     * caught, rather than later; such extras are dropped.
     */
    public static void safeUnparcel(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            intent.getExtras();
            if (intent.getExtras() != null) {
                // size() makes the bundle read its parcel, so a bad parcel throws inside the try.
                intent.getExtras().size();
            }
        } catch (Throwable e) {
            // Any failure drops all extras.
            intent.replaceExtras((android.os.Bundle) null);
        }
    }
}
