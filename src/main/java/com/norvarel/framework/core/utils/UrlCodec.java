package com.norvarel.framework.core.utils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * URL (percent) encoding of text, as UTF-8.
 */
public class UrlCodec {
    /**
     * "+" decodes to a space. A malformed % sequence throws IllegalArgumentException.
     */
    public static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
