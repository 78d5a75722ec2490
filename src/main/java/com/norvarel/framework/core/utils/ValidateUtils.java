/*
 * Checks strings against fixed regular expressions. INTEGER_PATTERN is exposed for callers.
 */
package com.norvarel.framework.core.utils;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.regex.Pattern;

public class ValidateUtils {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Optional sign followed by any number of digits, so "", "-" and "+12" all match.
     */
    public static final Pattern INTEGER_PATTERN = Pattern.compile("^[-\\+]?[\\d]*$");

    /**
     * 判断手机号是否有效
     */
    public static boolean isValidPhoneNumber(String phoneNum) {
        MethodTrampoline trampoline = ValidateUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1347, null, new Object[]{phoneNum}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // Exactly 11 digits starting with 1: "12345678901" matches, while "02345678901" and a
        // 10-digit string do not.
        String regex = "^(1[0-9])\\d{9}$";
        return Pattern.compile(regex).matcher(phoneNum).matches();
    }

}
