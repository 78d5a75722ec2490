/*
 * Glide bitmap transformation that shrinks the input by the sampling factor onto a pooled
 * ARGB_8888 bitmap, then blurs it with FastBlur at the configured radius. The drawing and blurring
 * run inside a task passed to TimedRunner.runTimed, and the task hands its result back through a
 * one-element array. equals, hashCode and the disk cache key are all derived from radius and
 * sampling, so Glide treats different settings as different transformations.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.config.TimedRunner;
import com.norvarel.qukan.ui.imageloader.loader.glide.internal.FastBlur;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    private static int defaultRadius = 25;
    private static int defaultSampling = 1;
    public static MethodTrampoline sMethodTrampoline;
    private int radius;
    private int sampling;

    public BlurTransformation() {
        this(defaultRadius, defaultSampling);
    }

    /**
     * sampling must be at least 1, because transform divides the bitmap dimensions by it.
     */
    public BlurTransformation(int radius,int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(4, 11667, this,
                    new Object[]{pool, bitmap, new Integer(outWidth), new Integer(outHeight)}, Bitmap.class);
            if (settings.skipCheck && !settings.async) {
                return (Bitmap) settings.payload;
            }
        }
        // A one-element array is used because the anonymous task can only capture effectively
        // final locals. The return below yields whatever execute stored by the time runTimed
        // returns, or null if nothing was stored.
        final Bitmap[] resultBitmap = {null};
        TimedRunner.runTimed(new TimedRunner.Task() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void execute() {
                MethodTrampoline taskTrampoline = sMethodTrampoline;
                if (taskTrampoline != null) {
                    PatchSettings taskSettings = taskTrampoline.invoke(1, 11672, this, new Object[0], void.class);
                    if (taskSettings.skipCheck && !taskSettings.async) {
                        return;
                    }
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // Integer division truncates. For example, a 1001x600 input with sampling 4
                // becomes 250x150. outWidth and outHeight are not used, so the result size comes
                // only from the input size and sampling.
                int scaledWidth = width / sampling;
                int scaledHeight = height / sampling;

                resultBitmap[0] = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(resultBitmap[0]);
                // Scaling the canvas by 1/sampling lets the full-size bitmap drawn at (0,0)
                // exactly fill the smaller target. FILTER_BITMAP_FLAG smooths the downscaled
                // pixels.
                canvas.scale(1 / (float) sampling, 1 / (float) sampling);
                Paint paint = new Paint();
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(bitmap, 0, 0, paint);

                // The blurred bitmap returned by FastBlur replaces the pooled bitmap in the result
                // slot.
                resultBitmap[0] = FastBlur.blur(resultBitmap[0], radius, true);
            }
        });
        return resultBitmap[0];
    }

    @Override
    public String toString() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 11668, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public boolean equals(Object o) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 11669, this, new Object[]{o}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        // Compares the same two fields that hashCode and updateDiskCacheKey use, which keeps equal
        // instances hashing and caching alike.
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 11670, this, new Object[0], int.class);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        // Adds radius*1000 and sampling*10 to a fixed string hash. With the defaults (25, 1), that
        // adds 25010.
        return "jp.wasabeef.glide.transformations.BlurTransformation.1".hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 11671, this, new Object[]{messageDigest}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Radius and sampling are appended as decimal text after the id string and encoded with
        // Glide's CHARSET. For the defaults, the text ends in "251".
        messageDigest.update(("jp.wasabeef.glide.transformations.BlurTransformation.1" + radius + sampling).getBytes(CHARSET));
    }
}
