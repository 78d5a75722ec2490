/*
 * Rotates, rescales and saves bitmaps, mainly to straighten photos by their EXIF orientation.
 * compressImage ties the parts together: it reads the angle with getExifRotation, decodes the
 * file, turns it with rotateBitmap and writes it through the saveBitmap overloads. Those overloads
 * fall through from a bare file name to TEMP_DIR and then to JPEG quality 70. Whenever a step
 * fails, compressImage hands back the path it was given instead of a new one. rotateBitmap,
 * saveBitmap and scaleBitmap usually recycle the bitmap passed in, so callers should use only the
 * returned value afterwards.
 */
package com.norvarel.framework.core.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.norvarel.framework.core.common.Constants;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    public static MethodTrampoline sMethodTrampoline;

    // 临时目录
    public static final String TEMP_DIR = Constants.DEFAULT_FILE_SAVE_DIR + "/qk/temp/";
    // 缓存目录
    public static final String CACHE_DIR = Constants.DEFAULT_FILE_SAVE_DIR + "/qk/cache/";

    /**
     * Only the three pure rotations map to an angle. A missing tag defaults to ORIENTATION_NORMAL.
     * That default, the flip and transpose values, and an IOException all fall through to return
     * 0.
     */
    public static int getExifRotation(String imgPath) {
        MethodTrampoline trampoline = ImageUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1157, null, new Object[]{imgPath}, int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        try {
            ExifInterface ei = new ExifInterface(imgPath);
            switch (ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A non-null source is always recycled after the copy is made, so only the returned bitmap
     * stays usable. For a 400x300 source and rotation 90, the result is 300x400. A null source
     * gives null.
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotation) {
        MethodTrampoline trampoline = ImageUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1158, null, new Object[]{source, rotation},
                    Bitmap.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Bitmap) patchResult.payload;
            }
        }
        if (source != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // The final argument true turns on filtering, which smooths pixels for angles that are
            // not multiples of 90.
            Bitmap bm = Bitmap.createBitmap(source, 0, 0,
                    source.getWidth(), source.getHeight(), matrix, true);
            source.recycle();
            return bm;
        }
        return null;
    }

    /**
     * 保存Bitmap
     *
     * @param b             图片
     * @param imageFileName 文件名
     * @return 保存的文件
     */
    public static File saveBitmap(Bitmap b, String imageFileName) {
        MethodTrampoline trampoline = ImageUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1159, null, new Object[]{b, imageFileName}, File.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (File) patchResult.payload;
            }
        }
        // Writes into TEMP_DIR under the given name, and through the three-argument overload at
        // quality 70.
        return saveBitmap(b, TEMP_DIR, imageFileName);
    }


    /**
     * 保存Bitmap
     *
     * @param b        图片
     * @param filePath 路径
     * @param fileName 文件名
     * @return 保存的文件
     */
    public static File saveBitmap(Bitmap b, String filePath, String fileName) {
        MethodTrampoline trampoline = ImageUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1160, null, new Object[]{b, filePath, fileName},
                    File.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (File) patchResult.payload;
            }
        }
        // Default JPEG quality of 70 out of 100.
        return saveBitmap(b, filePath, fileName, 70);
    }

    /**
     * 保存Bitmap
     *
     * @param b        图片
     * @param filePath 路径
     * @param fileName 文件名
     * @param quality  压缩质量
     * @return 保存的文件
     */
    public static File saveBitmap(Bitmap b, String filePath, String fileName, int quality) {
        MethodTrampoline trampoline = ImageUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1161, null,
                    new Object[]{b, filePath, fileName, quality}, File.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (File) patchResult.payload;
            }
        }
        // Creates the directory chain when it is missing. The result of mkdirs is not checked;
        // opening the stream below reports the failure instead.
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(dir, fileName);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returns the File even though nothing was written and b was not recycled. The file
            // may therefore not exist, which is why compressImage checks exists() on the result.
            return f;
        }
        // Always encodes as JPEG, whatever extension fileName has. quality runs from 0 to 100.
        b.compress(Bitmap.CompressFormat.JPEG, quality, fOut);

        if (fOut != null) {
            try {
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Recycled only after compression, because compress still reads its pixels.
        b.recycle();
        return f;
    }

    /*
    * 按EXIF方向旋转图片，另存后返回新路径
    * */
    public static String compressImage(String sourcePath, BitmapFactory.Options options) {
        MethodTrampoline trampoline = ImageUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1162, null, new Object[]{sourcePath, options},
                    String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // The null or empty path, a missing file and a zero rotation all return the input
        // unchanged, so no decode happens.
        if (TextUtils.isEmpty(sourcePath)) {
            return sourcePath;
        }
        File file = new File(sourcePath);
        if (!file.exists()) {
            return sourcePath;
        }
        int rotation = getExifRotation(sourcePath);
        if (rotation == 0) {
            return sourcePath;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
            if (bitmap == null) {
                return sourcePath;
            }
            Bitmap newBitmap = rotateBitmap(bitmap, rotation);
            if (newBitmap == null) {
                return sourcePath;
            }
            // A millisecond timestamp gives a name such as 1700000000000.jpg in TEMP_DIR.
            File tempFile = saveBitmap(newBitmap, System.currentTimeMillis() + ".jpg");
            if (tempFile == null || !tempFile.exists()) {
                return sourcePath;
            }
            return tempFile.getAbsolutePath();
        } catch (OutOfMemoryError e) {
            if (options == null) {
                options = new BitmapFactory.Options();
                options.inSampleSize = 2;
            } else {
                options.inSampleSize = Math.max(options.inSampleSize, 1) * 2;
            }
            return compressImage(sourcePath, options);
        }
    }

    public static String compressImage(String sourcePath) {
        MethodTrampoline trampoline = ImageUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1163, null, new Object[]{sourcePath}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Starts with null options, so the first attempt decodes at full size.
        return compressImage(sourcePath, null);
    }

    public static Bitmap scaleBitmap(Bitmap origin, float newWidth, float newHeight) {
        MethodTrampoline trampoline = ImageUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1165, null,
                    new Object[]{origin, newWidth, newHeight}, Bitmap.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Bitmap) patchResult.payload;
            }
        }
        // Scale factors are the target size over the current size. For example, 200x100 scaled to
        // 100x100 gives 0.5 and 1.0.
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        // For an immutable bitmap with an identity matrix covering the full size,
        // Bitmap.createBitmap may return the same instance. That case returns origin without
        // recycling it, because recycling would also destroy the result.
        if (!origin.isMutable() && scaleWidth == 1 && scaleHeight == 1 && matrix.isIdentity()) {
            return origin;
        }
        origin.recycle();
        return newBM;
    }
}
