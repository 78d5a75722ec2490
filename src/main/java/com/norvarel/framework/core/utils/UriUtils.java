/*
 * Small helpers for URI strings. One is a validity check that rejects only empty input or text
 * that Uri.parse throws on. Another extracts a query parameter by hand, splitting on '?', '&' and
 * '='. The last percent-decodes a string as UTF-8. Each first defers to sMethodTrampoline when it
 * supplies a result with skipCheck true and async false.
 */
package com.norvarel.framework.core.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UriUtils {

    public static MethodTrampoline sMethodTrampoline;
    public static boolean isValidUri(String uri) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(9, 1422, null, new Object[]{uri}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        boolean flag = true;
        try {
            Uri.parse(uri);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 按照key得到后面的value，中间加等号
     */
    public static String getQueryParameter(String string, String key) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(9, 1423, null, new Object[]{string, key}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        String result = "";
        string = string.substring(string.indexOf("?") + 1);
        String[] array = string.split("&");
        for (String tempString : array) {
            // The first part starting with key= wins; a missing key returns the empty string, and
            // the value is not URL-decoded.
            if (tempString.startsWith(key + "=")) {
                result = tempString.replace(key + "=", "");
                break;
            }
        }
        return result;
    }

    public static String decodeUrl(String originUrl) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(9, 1424, null, new Object[]{originUrl}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        String url = originUrl;
        try {
            // Turns %XX escapes into UTF-8 characters and '+' into a space, so "a%20b+c" becomes
            // "a b c"; if the charset is unsupported, the original text is returned.
            url = URLDecoder.decode(originUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }
}
