/*
 * Lets an activity pick one image from the device gallery and hand its file to UploadFileManager
 * for upload, reporting the outcome to the handler inside an UploadImageInfo.
 * uploadImageToServices and openGallery check storage permission and either ask for it or launch
 * the picker. The host must route its permission callback to onRequestPermissionsResult, which
 * opens the picker once access is granted, and its activity result to one of the
 * parseActivityAlbumResult overloads. Every static method first consults the shared
 * sMethodTrampoline field and may return early there, so the behavior below applies when that
 * field is null or declines.
 */
package com.norvarel.qu.open.upload.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.qu.open.upload.model.UploadImageInfo;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;

public class AlbumUtils {
    private static final int PARAMS_FOTMAT_ERROR = 1001;
    /**
     * Request code the picker is started with, both by default and after a granted permission
     * request.
     */
    private static final int REQUEST_OPEN_ALBUM = 1000;
    /**
     * Permission request code; onRequestPermissionsResult reacts only to this value and reuses it
     * as the errcode of its refusal response.
     */
    private static final int REQUEST_ALBUM_PERMISSION = 100;
    private static final int WEB_VIEW_ACTIVITY_NOT_EXSISTS = 1002;

    public static void uploadImageToServices(Activity activity) {
        // When a trampoline is installed and its settings have skipCheck set and async clear, the
        // call ends here and nothing below runs; every static method in this class opens with the
        // same guard.
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 9959, null, new Object[]{activity}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        openGallery(activity,AlbumUtils.REQUEST_OPEN_ALBUM,AlbumUtils.REQUEST_ALBUM_PERMISSION);
    }

    public static void openGallery(Activity activity,int requestCode,int permissionCode) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 9960, null, new Object[]{activity, new Integer(requestCode), new Integer(permissionCode)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Without WRITE_EXTERNAL_STORAGE the picker is not opened now. If permissionCode equals
        // REQUEST_ALBUM_PERMISSION, the result passed to onRequestPermissionsResult opens it
        // later; any other code gets no such follow-up there.
        if (!hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(activity, permissionCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            doOpenAlbum(activity,requestCode);
        }
    }

    public static void doOpenAlbum(Activity activity, int requestCode) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 9961, null, new Object[]{activity, new Integer(requestCode)}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // ACTION_PICK on the external images collection lets the user choose one image, whose
        // content Uri comes back as the result Intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            // Any exception while starting, such as no activity able to handle the pick, is only
            // printed, so no activity result will arrive.
            activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared hook read at the top of each static method; while it is null every method runs its
     * own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    static public boolean hasPermission(Context context, String permission) {
        PatchSettings settings;
        // Unlike the void methods, a skipped call here returns the Boolean carried in
        // settings.payload.
        if (sMethodTrampoline != null && ((settings = sMethodTrampoline.invoke(9, 9962, null, new Object[]{context, permission}, Boolean.TYPE)).skipCheck && !settings.async)) {
            return ((Boolean) settings.payload).booleanValue();
        }
        // A null context counts as not granted rather than throwing.
        if (context == null) {
            return false;
        }
        // -1 is PackageManager.PERMISSION_DENIED; the check is made against this app's own package
        // name.
        if (-1 == context.getPackageManager().checkPermission(permission, context.getPackageName())) {
            Log.w("bridge-permission", "required permission not granted . permission = " + permission);
            return false;
        }
        return true;
    }

    static public void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 9963, null, new Object[]{activity, new Integer(requestCode), permissions}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (activity == null) {
            return;
        }
        // Runtime requests exist only from API 23; on older versions nothing is requested and no
        // permission callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static ResponseItem onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ResponseItem responseItem;
        PatchSettings settings;
        if (sMethodTrampoline != null && ((settings = sMethodTrampoline.invoke(9, 9964, null, new Object[]{activity, new Integer(requestCode), permissions, grantResults}, ResponseItem.class)).skipCheck && !settings.async)) {
            // A skipped call returns the ResponseItem carried in settings.payload.
            return (ResponseItem) settings.payload;
        }
        ResponseItem result = null;
        // Any other request code returns null, and so does a fully granted request, because result
        // is set only on refusal.
        switch (requestCode) {
            case REQUEST_ALBUM_PERMISSION:
                boolean allGranted = true;
                // An empty grantResults array, which the system delivers when the request is
                // interrupted, counts as a refusal.
                int len = grantResults.length;
                // Runs at least once so an empty array reaches the i >= len branch. Example:
                // {GRANTED, DENIED} passes at i=0, fails at i=1 and returns errcode 100; {GRANTED}
                // leaves allGranted true.
                for (int i = 0; i < Math.max(len, 1); i++) {
                    if (i >= len || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        responseItem = new ResponseItem();
                        responseItem.errcode = REQUEST_ALBUM_PERMISSION;
                        responseItem.errmsg = "用户未授权相机权限";
                        result = responseItem;
                        break;
                    }
                }
                if (allGranted) {
                    // The picker opens with the default request code, not with a caller-supplied
                    // one, and the method still returns null.
                    doOpenAlbum(activity, REQUEST_OPEN_ALBUM);
                    break;
                }
                break;
        }
        return result;
    }
    public static void parseActivityAlbumResult(Context context, Intent data,
                                                int requestCode,
                                                UploadImageInfo handler) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 9965, null, new Object[]{context, data, new Integer(requestCode), handler}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Delegates with a null encryptedPackageName, which is handed on to UploadFileManager as
        // is.
        parseActivityAlbumResult(context, data, requestCode, handler, null);
    }

    public static void parseActivityAlbumResult(Context context, Intent data,
                                                int requestCode,
                                                final UploadImageInfo handler, String encryptedPackageName) {
        ResponseItem responseItem;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 9966, null, new Object[]{context, data, new Integer(requestCode), handler, encryptedPackageName}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        boolean isSend = false;
        if (data != null) {
            Uri mImageUri = data.getData();
            // Tries FileUtils.getPathFromUri first and falls back to getImageAbsolutePath; only a
            // non-null path leads to an upload.
            String filepath = FileUtils.getPathFromUri(mImageUri, context);
            if (filepath == null) {
                filepath = FileUtils.getImageAbsolutePath(mImageUri, context);
            }
            if (filepath != null) {
                isSend = true;
            }
            if (isSend) {
                // Upload credentials come from the handler's appId and token; the callback turns
                // the server reply and code into a ResponseItem and completes handler.handler with
                // it.
                UploadFileManager uploadFileManager = new UploadFileManager(context, handler.appId, handler.token);
                uploadFileManager.setCallback(new UploadFileManager.DataResultCallback() {
                    // Separate static hook belonging to the callback, not
                    // AlbumUtils.sMethodTrampoline; it passes the callback instance itself as
                    // receiver.
                    public static MethodTrampoline sMethodTrampoline;

                    public void onResult(String response, int responseCode) {
                        PatchSettings settings;
                        if (sMethodTrampoline != null && (settings = sMethodTrampoline.invoke(1, 9969, this, new Object[]{response, new Integer(responseCode)}, Void.TYPE)).skipCheck && !settings.async) {
                            return;
                        }
                        if (handler != null) {
                            ResponseItem responseItem = UploadFileManager.generatedUploadImageResponse(response, responseCode);
                            handler.handler.complete(responseItem);
                        }
                    }
                });
                uploadFileManager.setBiz(handler.biz);
                uploadFileManager.setEncryptedPackageName(encryptedPackageName);
                // requestCode is forwarded to the upload unchanged along with the resolved path.
                uploadFileManager.uploadFiles(filepath, requestCode);
                // Returning keeps the failure response below from also completing the handler
                // while the upload is pending.
                return;
            }
        }
        // Reached when data is null or no path could be resolved; the handler receives the
        // response built from a null body and code -1.
        if (handler != null) {
            responseItem = UploadFileManager.generatedUploadImageResponse(null, -1);
            handler.handler.complete(responseItem);
        }
    }

    public static void parseActivityAlbumResult(Context context, Uri uri, int requestCode, UploadImageInfo info) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 9967, null, new Object[]{context, uri, new Integer(requestCode), info}, Void.TYPE);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Same delegation as the Intent overload, with a null encryptedPackageName.
        parseActivityAlbumResult(context, uri, requestCode, info, null);

    }

    public static void parseActivityAlbumResult(Context context, Uri uri, int requestCode, final UploadImageInfo handler, String encryptedPackageName) {
        String path;
        if(sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 9968, (Object)null, new Object[]{context, uri, new Integer(requestCode), handler, encryptedPackageName}, Void.TYPE);
            if(settings.skipCheck && !settings.async) {
                return;
            }
        }
        boolean isSend = false;
        if (uri != null) {
            // uri.getPath() is used directly as a filesystem path, so only a Uri whose path names
            // an existing file leads to an upload.
            path = uri.getPath();
            File file = new File(path);
            if (file.exists()) {
                isSend = true;
            } else {
                // A missing file shows a short toast and returns without completing the handler,
                // so the caller receives no response in this case.
                Toast.makeText(context, "找不到照片", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // isSend is true only when uri was non-null and its file exists; a null uri skips to the
        // -1 failure response.
        if (isSend) {
            path = uri.getPath();
            UploadFileManager uploadFileManager = new UploadFileManager(context, handler.appId, handler.token);
            uploadFileManager.setCallback(new UploadFileManager.DataResultCallback() {
                public static MethodTrampoline sMethodTrampoline;

                public void onResult(String response, int responseCode) {
                    if(sMethodTrampoline != null) {
                        PatchSettings settings = sMethodTrampoline.invoke(1, 9970, this, new Object[]{response, new Integer(responseCode)}, Void.TYPE);
                        if(settings.skipCheck && !settings.async) {
                            return;
                        }
                    }

                    // The ResponseItem is built from whatever reply and code UploadFileManager
                    // reports, success or failure alike.
                    if (handler != null) {
                        ResponseItem responseItem = UploadFileManager
                                .generatedUploadImageResponse(response, responseCode);
                        handler.handler.complete(responseItem);
                    }

                }
            });
            uploadFileManager.setBiz(handler.biz);
            uploadFileManager.setEncryptedPackageName(encryptedPackageName);
            uploadFileManager.uploadFiles(path, requestCode);
        } else if (handler != null) {
            ResponseItem responseItem = UploadFileManager.generatedUploadImageResponse(null, -1);
            handler.handler.complete(responseItem);
        }
    }
}
