package com.norvarel.qukan.ui.imageloader.loader.glide.internal;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in Java: three passes of a horizontal and a vertical box blur of the given radius,
 * which together come close to a Gaussian blur. Works on every channel, alpha included.
 */
public class FastBlur {

    /**
     * @param sentBitmap        the image to blur
     * @param radius            blur radius in pixels; below 1 nothing is blurred and null returned
     * @param canReuseInBitmap  true to write the result into sentBitmap (when it is mutable),
     *                          false to blur a copy
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // Returns null rather than the input, so callers must check the result.
        if (radius < 1) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            // getConfig can return null, so the copy then falls back to ARGB_8888.
            Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = sentBitmap.copy(config, true);
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // An empty bitmap comes back as it is, or as its copy when it was not reused.
        if (w == 0 || h == 0) {
            return bitmap;
        }
        // Two w * h int arrays: a 1000 x 1000 bitmap needs about 8 MB for them.
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each pass blurs pix into tmp and then back into pix, so pix holds the result that is
        // written out.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box blur pass along rows (horizontal) or columns, reading src and writing dst. Pixels
     * past the edge repeat the edge pixel.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // Sliding window: with r = 2 each output averages 5 pixels, and each step adds the pixel
        // entering the window and drops the one leaving it.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[index(line, clamp(i, len), w, horizontal)];
                // Unsigned shift, because an alpha of 128 or more sets the sign bit.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel sum is at most 255 * div, so every quotient fits in 8 bits.
                dst[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int out = src[index(line, clamp(i - r, len), w, horizontal)];
                int in = src[index(line, clamp(i + r + 1, len), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
