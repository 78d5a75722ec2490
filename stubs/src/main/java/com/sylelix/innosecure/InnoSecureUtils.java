/*
 * Stand-in for the request-sealing library (com.sylelix.innosecure), whose work is done in a
 * native library that is not served and does not load on the JVM. The stand-in seals nothing:
 * it returns the text's UTF-8 bytes, so the stand-in servers read the body as it is.
 */
package com.sylelix.innosecure;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class InnoSecureUtils {

    /**
     * The bytes to send for data, sealed for key; null when there is no data.
     */
    public static byte[] secureSo(Context context, String data, String key) {
        if (data == null) {
            return null;
        }
        return data.getBytes(StandardCharsets.UTF_8);
    }
}
