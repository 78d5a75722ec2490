package com.norvarel.qukan.ui.round;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the chosen corners of an image with the given radius, inset by
 * margin pixels on every side. Corners left out stay square.
 */
public class RoundCornersTransformation extends BitmapTransformation {

    /**
     * ID is part of the hash and the disk cache key, so changing it leaves results cached under
     * the old key unused.
     */
    private static final String ID = "com.norvarel.qukan.ui.round.RoundCornersTransformation";

    /** Which corners are rounded. */
    public enum CornerType {
        ALL,
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
        TOP, BOTTOM, LEFT, RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        // A null corner type means every corner is rounded.
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source size, and outWidth and outHeight are not used.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(width, height, config);
        // Marks the result as having alpha, so the cut corners and the margin can stay
        // transparent.
        bitmap.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps the source 1:1, so the margin crops the image instead of shrinking it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(bitmap);
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        Path path = new Path();
        path.addRoundRect(rect, radii(), Path.Direction.CW);
        canvas.drawPath(path, paint);
        // Detaches the canvas so it no longer refers to the returned bitmap.
        canvas.setBitmap(null);
        return bitmap;
    }

    /** Eight radii, an x/y pair per corner: top-left, top-right, bottom-right, bottom-left. */
    private float[] radii() {
        float tl = 0, tr = 0, br = 0, bl = 0;
        float r = radius;
        switch (cornerType) {
            case ALL:
                tl = tr = br = bl = r;
                break;
            case TOP_LEFT:
                tl = r;
                break;
            case TOP_RIGHT:
                tr = r;
                break;
            case BOTTOM_LEFT:
                bl = r;
                break;
            case BOTTOM_RIGHT:
                br = r;
                break;
            case TOP:
                tl = tr = r;
                break;
            case BOTTOM:
                bl = br = r;
                break;
            case LEFT:
                tl = bl = r;
                break;
            case RIGHT:
                tr = br = r;
                break;
            default:
                break;
        }
        // For example, TOP with radius 8 gives {8, 8, 8, 8, 0, 0, 0, 0}.
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    @Override
    public String toString() {
        return "RoundCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType.name() + ")";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornersTransformation
                && ((RoundCornersTransformation) o).radius == radius
                && ((RoundCornersTransformation) o).margin == margin
                && ((RoundCornersTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Built from the same fields equals compares, so equal transformations hash alike; for
        // example radius 8, margin 2, ALL adds 80000 + 2000 + 0.
        return ID.hashCode() + radius * 10000 + margin * 1000 + cornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For example radius 8, margin 2 and ALL append "82ALL" to ID.
        messageDigest.update((ID + radius + margin + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
