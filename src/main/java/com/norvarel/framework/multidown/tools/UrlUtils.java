package com.norvarel.framework.multidown.tools;

/**
 * Text checks for urls and headers.
 */
public class UrlUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
