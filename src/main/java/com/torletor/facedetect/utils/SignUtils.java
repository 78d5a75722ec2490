package com.torletor.facedetect.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing for the face detection service: the parameters sorted by name and URL-encoded
 * as key=value pairs joined by '&', then app_key appended, MD5 of that in upper-case hex.
 */
public class SignUtils {

    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * key1=value1&key2=value2… sorted by key, values URL-encoded (UTF-8), empty values left out.
     */
    public static String buildParamString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts by key in String order and leaves the caller's map as it is. A
        // null key throws here.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue();
            if (value == null || value.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // Form encoding turns a space into '+'. Keys are not encoded.
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this is not expected.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    public static String sign(Map<String, String> params) {
        // With no non-empty parameter, the text starts with "&app_key=".
        String plain = buildParamString(params) + "&app_key=" + APP_KEY;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two upper-case digits per byte, 32 characters in all; byte -1 gives "FF".
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
