/*
 * Computes MD5 digests of strings and files and writes them as hex. md5 hashes a string's bytes
 * and writes each byte as lowercase hex through byteToHex. fileMd5 reads a file in 1024-byte
 * chunks and writes the digest as uppercase hex through hexEncode. The same data can therefore
 * give strings that differ only in letter case. Each method first asks the shared
 * sMethodTrampoline and returns its payload when the result has skipCheck set and async unset.
 */
package com.norvarel.framework.core.security;


import com.norvarel.qukan.patch.PatchSettings;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util2 {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Lowercase String table used by byteToHex. The uppercase char table below serves hexEncode.
     */
    private static final String[] HEX_LOWER = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static final char[] HEX_UPPER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static String byteToHex(byte b) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 721, null, new Object[]{new Byte(b)}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Maps the signed byte to 0..255 and then splits it into its two hex digits. For example,
        // b = -1 becomes 255, giving 15 and 15, which is "ff". b = 10 gives 0 and 10, which is
        // "0a".
        int d1 = (b < 0) ? b + 256 : (int) b;
        int d2 = d1 / 16;
        int d3 = d1 % 16;
        return HEX_LOWER[d2] + HEX_LOWER[d3];
    }

    private static String bytesToHex(byte[] bytes) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 723, null, new Object[]{bytes}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Two characters per byte, so a 16-byte MD5 digest becomes 32 characters.
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    public static String md5(String txt) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 724, null, new Object[]{txt}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Starts as the input, so if the digest fails the caller gets the original text back
        // rather than a hash.
        String result = txt;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(txt.getBytes());
            byte[] hash = md.digest();
            result = bytesToHex(hash);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }

    public static String hexEncode(byte[] digest) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 725, null, new Object[]{digest}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (int i = 0; i < digest.length; i++) {
            // Masking and then the unsigned shift give the high nibble as 0..15. For example, byte
            // 0xA7 (-89) writes 'A' and then '7'.
            builder.append(HEX_UPPER[(digest[i] & 0xF0) >>> 4]);
            builder.append(HEX_UPPER[digest[i] & 0x0F]);
        }

        return builder.toString();
    }

    public static String fileMd5(String path) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 726, null, new Object[]{path}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        InputStream is = null;
        byte[] buffer = new byte[1024];
        int read;
        try {
            is = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // read returns -1 at end of file, which ends the loop. Only the bytes actually read
            // are hashed.
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            is.close();
            return hexEncode(digest.digest());
        } catch (Exception e) {
            // Any failure, including a missing or unreadable file, makes fileMd5 return null.
            return null;
        }
    }
}
