/*
 * Computes the lowercase hex MD5 of a file's contents, reading it in 4096-byte chunks. computeMd5
 * feeds the digest, and bytesToHex with byteToHex turns the 16 digest bytes into 32 hex
 * characters. Any failure returns null instead of throwing.
 */
package com.norvarel.qukan.patch.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 *  文件md5
 */

public class FileMd5
{

    public static String computeMd5(File file)
    {
        MessageDigest md;
        FileInputStream in = null;
        byte buffer[] = new byte[4096];
        int len;
        try
        {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, buffer.length)) != -1)
            {
                md.update(buffer, 0, len);
            }
            in.close();
            return bytesToHex(md.digest());
        } catch (Exception e)
        {
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            // A missing file, a read error or an unavailable algorithm all end here;
            // FileUtils.verifyMd5 treats this null as a mismatch.
            return null;
        } finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String bytesToHex(byte[] bytes)
    {
        StringBuilder md5str = new StringBuilder();
        // 把数组每一字节换成16进制连成md5字符串
        for (int i = 0; i < bytes.length; i++)
        {
            md5str.append(byteToHex(bytes[i]));
        }
        return md5str.toString();
    }

    private static String byteToHex(byte b)
    {
        // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example (byte)0xAB
        // is -85 and becomes 171.
        int digital = b;
        if (digital < 0)
        {
            digital += 256;
        }
        // High nibble, then low nibble: 171 / 16 = 10 gives "a" and 171 % 16 = 11 gives "b", so
        // the result is "ab"; values below 16 keep a leading "0".
        int d1 = digital / 16;
        int d2 = digital % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    private static final String[] hexDigits =
            {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
}
