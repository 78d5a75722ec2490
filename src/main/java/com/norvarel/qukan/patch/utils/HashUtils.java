/*
 * Hex-encodes byte arrays and computes the MD5 of a string's bytes in the platform default
 * charset. md5 rejects null or blank input. If the algorithm is unavailable, it falls back to the
 * decimal String.hashCode.
 */
package com.norvarel.qukan.patch.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils
{
    public static String md5(String content)
    {
        if (content == null || "".equals(content.trim()))
        {
            throw new IllegalArgumentException("please input un-null value");
        }

        try
        {
            MessageDigest m = MessageDigest.getInstance("md5");
            m.update(content.getBytes());
            return toHexString(m.digest());
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return "" + content.hashCode();
    }

    public static String toHexString(byte[] bytes)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            // OR with 0x100 forces three hex digits so that substring(1, 3) keeps exactly two:
            // 0x0f becomes "10f", which gives "0f".
            buf.append(Integer.toHexString(bytes[i] & 0xFF | 0x100)
                    .substring(1, 3));
        }
        return buf.toString();
    }
}
