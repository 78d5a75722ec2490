package com.norvarel.qu.open.upload.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Turns the uri of a picked picture into the path of its file.
 */
public class FileUtils {
    /**
     * The path of a file uri, or the data column a content provider gives for the uri; null when
     * neither is known.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // A file uri already carries the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Content uris are looked up through their data column.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Like {@link #getPathFromUri}, also for the document uris of the system picker.
     */
    public static String getImageAbsolutePath(Uri uri, Context context) {
        if (uri == null || context == null) {
            return null;
        }
        // Document uris from the system picker carry a provider-specific id that is read first.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Ids have the form "primary:<relative path>". Only the primary volume maps to a
                // path; other volumes give null.
                String[] split = docId.split(":");
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Only numeric ids are looked up, as rows of public_downloads; any other id gives
                // null.
                if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                // Only images are handled: an id "image:42" is queried as _ID 42 in the external
                // images table. Other kinds give null.
                if (split.length > 1 && "image".equals(split[0])) {
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                }
            }
            // Document uris of any other provider give null without a query.
            return null;
        }
        return getPathFromUri(uri, context);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the DATA column is asked for.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // Only the first row is read; a missing column gives null.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // Query failures, such as a missing read permission, are logged and give null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
