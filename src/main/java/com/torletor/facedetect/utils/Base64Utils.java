package com.torletor.facedetect.utils;

import android.util.Base64;

/**
 * Base64 text of the image bytes sent to the face detection service.
 */
public class Base64Utils {

    /**
     * Standard Base64 on one line; null gives null.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // NO_WRAP: without it a line break goes in every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
