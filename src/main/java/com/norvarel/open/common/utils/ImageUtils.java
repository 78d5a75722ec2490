/*
 * Bitmap helpers: one shrinks a bitmap's encoded bytes toward a size limit, and the other changes
 * the opacity of whatever drawable an ImageView shows. Both first route their arguments through
 * sMethodTrampoline when it is set. They return early when the returned settings have skipCheck
 * true and async false, and compressBitmap then returns the trampoline's payload.
 */
package com.norvarel.open.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.ByteArrayOutputStream;

/**
 * Image utilities, such as bitmap compress and so on.
 */
public class ImageUtils {
    public static MethodTrampoline sMethodTrampoline;

    public static byte[] compressBitmap(Bitmap bitmap, boolean isPng, int maxByteSize) {
        MethodTrampoline trampoline = sMethodTrampoline;
        Object patchSettings;
        if (trampoline != null)
        {
            patchSettings = trampoline.invoke(9, 5427, null, new Object[] { bitmap, new Boolean(isPng), new Integer(maxByteSize) }, byte[].class);
            if ((((PatchSettings)patchSettings).skipCheck) && (!((PatchSettings)patchSettings).async)) {
                return (byte[])((PatchSettings)patchSettings).payload;
            }
        }
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless and ignores this quality value, so the first attempt is a
            // full-quality PNG; only when it exceeds maxByteSize does the loop switch to JPEG.
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.PNG, options, os);
            // JPEG quality steps 100, 90, and so on down to 20. After the attempt at 20, options
            // becomes 10 and the loop stops, so at most nine JPEG passes run and the result may
            // still be larger than maxByteSize.
            while (os.toByteArray().length > maxByteSize && options != 10) {
                // reset discards the previous attempt, so the stream holds only the latest
                // encoding.
                os.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
                options -= 10;
            }
            return os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setImageAlpha(ImageView imageView, int alpha) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null)
        {
            PatchSettings patchSettings = trampoline.invoke(9, 5428, null, new Object[] { imageView, new Integer(alpha) }, Void.TYPE);
            if ((patchSettings.skipCheck) && (!patchSettings.async)) {
                return;
            }
        }
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            // mutate gives this view its own drawable state, so the alpha does not spread to other
            // views that share the same loaded drawable.
            drawable = drawable.mutate();
        }
        if (drawable != null)
        {
            drawable.setAlpha(alpha);
        }
    }
}
