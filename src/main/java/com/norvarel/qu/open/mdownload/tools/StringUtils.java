package com.norvarel.qu.open.mdownload.tools;

public class StringUtils {
    /**
     * True for null as well as for a zero-length sequence.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
