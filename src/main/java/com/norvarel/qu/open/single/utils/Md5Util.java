/*
 * Turns a string, or a file's contents, into a lowercase 32-character hex MD5 digest. It returns
 * an empty string when there is nothing to hash or hashing fails. Each method first offers its
 * call to the static trampoline and runs its own body only when no trampoline is set or the
 * trampoline's result does not ask to skip it.
 */
package com.norvarel.qu.open.single.utils;

import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Util {
    /**
     * Null by default; once assigned, both methods route through it before doing any work.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static String toMd5(String input) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 9892, null, new Object[]{input}, String.class);
            // The payload becomes the result only when skipCheck is set and async is clear;
            // otherwise the normal hashing below runs.
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // getBytes() encodes with the platform default charset, so the digest covers those
            // bytes; MD5 always yields 16 bytes, hence 32 hex characters after padding.
            byte[] digest = instance.digest(input.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF maps the signed byte to 0..255, so byte -1 gives "ff"; byte 10
                // gives "a", which the next step pads to "0a" to keep two characters per byte.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String toMd5(File file) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 9893, null, new Object[]{file}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        if (file == null || !file.isFile() || !file.exists()) {
            return "";
        }
        FileInputStream fileInputStream = null;
        StringBuilder stringBuilder = new StringBuilder();
        // The file is read in 8 KB chunks fed to update, so memory use does not grow with the file
        // size.
        byte[] buffer = new byte[8192];
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            while (true) {
                int len = fileInputStream.read(buffer);
                if (len == -1) {
                    break;
                }
                // Only the len bytes actually read are hashed, since the final chunk is usually
                // shorter than the buffer.
                md5.update(buffer, 0, len);
            }
            byte[] bytes = md5.digest();
            for (byte b : bytes) {
                String shaHex = Integer.toHexString(b & 0xFF);
                if (shaHex.length() == 1) { //每个字节用16进制表示的话，使用两个字符，所以小于两个字符的话，在前面补零
                    shaHex = "0" + shaHex;
                }
                stringBuilder.append(shaHex);
            }
        } catch (Exception e) {
            // A failure while opening or reading happens before any hex is appended, so the method
            // then returns an empty string.
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return stringBuilder.toString();
    }
}
