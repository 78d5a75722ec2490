/*
 * Static helpers for login input: a device info string (or "0" when there is no context), a
 * whitespace check, a digits-only check, and a parse that gives -1 for anything but plain digits.
 */
package com.norvarel.open.biz.login.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sylelix.innosdk.pb.InnoMain;

public class LoginUtil {
    public static String getDeviceInfo(Context context) {
        return context == null ? "0" : InnoMain.loadInfo(context);
    }

    public static boolean hasWhitespace(@NonNull String text) {
        for (int i = 0; i < text.length(); i++) {
            int codePoint = text.codePointAt(i);
            if (Character.isWhitespace(codePoint)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDigits(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Counts down from the last char; null and "" are rejected above, so an empty string is
        // never all digits.
        for (int i = str.length(); --i >= 0; ) {
            char chr = str.charAt(i);
            if (!Character.isDigit(chr)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Signs and spaces fail isDigits, so "-5" gives -1; an oversized value like "99999999999"
     * makes parseInt throw, which is swallowed, also giving -1.
     */
    public static int parseIntOrNegative(String str) {
        int res = -1;
        try {
            if (isDigits(str)) {
                res = Integer.parseInt(str);
            }
        } catch (Exception e) {
        }
        return res;
    }
}
