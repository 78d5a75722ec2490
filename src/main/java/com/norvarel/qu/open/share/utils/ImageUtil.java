package com.norvarel.qu.open.share.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * Saves the bitmap as JPEG under dir/fileName; returns the path, or null when it could not
     * be written.
     */
    public static String saveMyBitmap(String dir, String fileName, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            // A failed mkdirs shows up as an IOException on open, which gives null.
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * JPEG bytes of the bitmap, at lower quality until they fit in maxBytes (share SDKs limit
     * thumbnails to 32 KB); the bitmap is recycled afterwards when asked.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int maxBytes, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down by 10 from 100 to 10 at most. At 10 the bytes are returned even if
        // they are still over maxBytes.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            // reset keeps only the latest attempt's bytes.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (needRecycle) {
            // Recycled only after the last compress, since the loop reuses the bitmap.
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
