package com.norvarel.qu.open.utlis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Opens the system crop screen for a picked photo; the cropped picture is written to the output
 * uri and the answer comes back to the activity with {@link #REQUEST_CROP}.
 */
public class CropUtils {
    public static final int REQUEST_CROP = 5;

    public static void cropPhoto(Activity activity, Uri source, Uri output) {
        if (activity == null || source == null) {
            return;
        }
        // No installed app may handle this action. In that case nothing opens and only a warning
        // is logged.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // The grants let the crop screen read the source and write the output uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio, for a square crop.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        // The picture is not put in the result intent; it is written to output instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "JPEG");
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            Log.w("CropUtils", "no crop screen", e);
        }
    }
}
