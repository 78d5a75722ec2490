/*
 * Glide bitmap transformation that circle-crops the input to the requested size, then draws the
 * crop onto a larger square bitmap with a stroked ring around it. The ring uses borderColor and
 * borderWidth. equals compares both fields, hashCode is the same constant for every instance, and
 * the disk cache key combines a fixed id with both ints. Instances with different borders are
 * therefore cached apart.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class BorderTransformation extends BitmapTransformation {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Encoded once with Glide's CHARSET and reused on every updateDiskCacheKey call.
     */
    private static final byte[] idBytes = "com.bumptech.glide.load.resource.bitmap.CircleCrop.1".getBytes(CHARSET);
    private int borderColor = 0;
    private int borderWidth = 0;

    public BorderTransformation(int borderColor, int borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 11673, this,
                    new Object[]{pool, bitmap, new Integer(outWidth), new Integer(outHeight)}, Bitmap.class);
            if (settings.skipCheck && !settings.async) {
                return (Bitmap) settings.payload;
            }
        }
        // addCircleBorder takes the crop's width as the side length of a square, so it depends on
        // this crop producing a square bitmap.
        final Bitmap circleCropBitmap = TransformationUtils.circleCrop(pool, bitmap, outWidth, outHeight);
        return addCircleBorder(circleCropBitmap);
    }


    @Override
    public boolean equals(Object o) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 11674, this, new Object[]{o}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        return o instanceof BorderTransformation && ((BorderTransformation) o).borderColor == borderColor && ((BorderTransformation) o).borderWidth == borderWidth;
    }

    @Override
    public int hashCode() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 11675, this, new Object[0], int.class);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        // Every instance returns the same hash. This stays consistent with equals, since equal
        // objects still hash equally, and lookups then fall back to equals.
        return "com.bumptech.glide.load.resource.bitmap.CircleCrop.1".hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 11676, this, new Object[]{messageDigest}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        messageDigest.update(idBytes);
        // Eight bytes hold the two 4-byte ints, in ByteBuffer's default big-endian order, color
        // first and then width.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderColor).putInt(borderWidth).array());
    }


    private Bitmap addCircleBorder(Bitmap source) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(2, 11677, this, new Object[]{source}, Bitmap.class);
            if (settings.skipCheck && !settings.async) {
                return (Bitmap) settings.payload;
            }
        }
        // The output grows by one border width on each side. For example, a 100px crop with
        // borderWidth 4 gives a 108px square, and the crop is drawn at (4,4).
        int size = source.getWidth() + borderWidth * 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(source, borderWidth, borderWidth, null);
        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);
        // The stroke is centred on the radius w/2 - borderWidth/2, so it covers the ring from w/2
        // - borderWidth to w/2. With 108px and borderWidth 4, the radius is 52 and the stroke
        // spans 50 to 54. An odd width such as 5 uses 5/2 = 2 because of integer division.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getWidth() / 2, canvas.getWidth() / 2 - borderWidth / 2, paint);
        // The crop is recycled once it has been copied into output, so it must not be used after
        // this call. The output itself comes from Bitmap.createBitmap, not from the pool.
        source.recycle();
        return output;
    }
}
