package com.torletor.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture given under the "output" extra to its centred square and returns the cropped
 * file's Uri under the "uri" extra (RESULT_OK); a picture that cannot be read or written gives
 * RESULT_CANCELED.
 */
public class CropperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra("output");
        // A missing "output" extra gives RESULT_CANCELED, the same as an unreadable picture.
        Uri cropped = source == null ? null : crop(source);
        if (cropped != null) {
            Intent result = new Intent();
            result.putExtra("uri", cropped);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Nothing is shown: the activity crops and finishes within onCreate.
        finish();
    }

    private Uri crop(Uri source) {
        Bitmap bitmap;
        // The stream is closed by the try. SecurityException comes when the app may not read the
        // Uri.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
        // Null when the data is not a decodable image.
        if (bitmap == null) {
            return null;
        }
        // E.g. 4000×3000 gives side 3000, x offset 500 and y offset 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        // A new file for each crop, named by the current time.
        File out = new File(PhotoStorage.getDirectory(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(out);
    }
}
