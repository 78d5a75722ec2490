/*
 * Photo helpers: check whether external storage is mounted, turn a picked image Uri into a file
 * path, and start a gallery pick or camera capture. Before launching, the gallery path needs
 * storage permission and the camera paths need camera and storage permissions; when a permission
 * is missing they request it and return instead of launching. The caller's requestCode comes back
 * in onActivityResult, while permission requests use fixed codes. Each method first offers its
 * arguments to sMethodTrampoline, whose PatchSettings can supply the result and skip the body when
 * skipCheck is set and async is clear.
 */
package com.torletor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ImageUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.common.MsgUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 手机相关操作的工具类
 */
public class PhoneUtils {
    /**
     * Hook shared by all methods here; null means every method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 当前手机是否已插入SDCard
     *
     * @return true SDCard已经插入 false SDCard已经没插入
     */
    public static boolean isSdcardMounted() {
        MethodTrampoline methodTrampoline = PhoneUtils.sMethodTrampoline;
        if (methodTrampoline != null) {
            final PatchSettings patchSettings = methodTrampoline.invoke(9, 13956, null, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        // Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only reports false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getPathFromUri(Uri uri, Context context) {
        MethodTrampoline methodTrampoline = PhoneUtils.sMethodTrampoline;
        if (methodTrampoline != null) {
            final PatchSettings patchSettings = methodTrampoline.invoke(9, 13957, null, new Object[]{uri, context}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        if (uri == null) {
            return null;
        }
        final String tempUriString = uri.getScheme();
        if (TextUtils.isEmpty(tempUriString)) {
            return null;
        }

        if (!tempUriString.startsWith(ContentResolver.SCHEME_CONTENT)) {
            return Uri.decode(uri.getEncodedPath());
        }

        // content 类型的Uri
        final String pojo[] = {MediaStore.Images.Media.DATA};

        Cursor cursor = null;
        // Stays null until the query yields a value; an exception is swallowed and whatever path
        // holds at that moment is returned, e.g. null when the cursor has no rows.
        String path = null;
        try {
            cursor = context.getContentResolver().query(uri, pojo, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(pojo[0]);
                // Only the first row is read.
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
                if (TextUtils.isEmpty(path)) {
                    return null;
                }
                path = Uri.decode(path);
                // An image with a non-zero EXIF rotation is replaced by the path that
                // ImageUtils.compressImage returns; an unrotated image keeps its decoded path.
                int rotation = ImageUtils.getExifRotation(path);
                if (rotation != 0) {
                    path = ImageUtils.compressImage(path);
                }
                return path;
            } else {
                // A null cursor shows a warning toast and falls through to return null.
                MsgUtils.showToast(context, "没找到图片喔！", MsgUtils.Type.WARNING);
            }
        }catch (Exception e){

        }finally {
            // Runs on every exit, including the early returns inside the try, so the cursor is
            // always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 从相册拿照片
     *
     * @param requestCode 在{@link Activity#onActivityResult(int, int, Intent)} 返回的requestCode
     */
    public static void openGallery(Fragment fragment, int requestCode) {
        // Opens a chooser for picking an image from the external image store. The result goes to
        // the fragment's onActivityResult with requestCode.
        MethodTrampoline tempTrampoline = PhoneUtils.sMethodTrampoline;
        if (tempTrampoline != null) {
            final PatchSettings patchSettings = tempTrampoline.invoke(9, 13961, null, new Object[]{fragment, requestCode}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Without storage permission the method requests it with the fixed code 0x1e4 rather than
        // requestCode and returns, so the caller must call again after the grant.
        if (!PermissionUtils.hasPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 0x1e4);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            // If no app can handle the pick, ActivityNotFoundException is dropped and nothing
            // opens.
            fragment.startActivityForResult(
                    Intent.createChooser(intent, "选择图片"),
                    requestCode);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * 从相机拿照片
     *
     * @param requestCode 在{@link Activity#onActivityResult(int, int, Intent)} 返回的requestCode
     */
    @Keep
    public static File openCamera(Activity activity, final int requestCode, final File copyFile) {
        // Returns null when permissions had to be requested, and otherwise copyFile. A null return
        // therefore means the camera was not started.
        MethodTrampoline tempTrampoline = PhoneUtils.sMethodTrampoline;
        if (tempTrampoline != null) {
            final PatchSettings patchSettings = tempTrampoline.invoke(9, 13962, null, new Object[]{activity, requestCode,
                    copyFile}, File.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (File) patchSettings.payload;
            }
        }
        // From Android 6.0 only the missing permissions are collected, so one request covers both;
        // e.g. with camera granted and storage denied, the array holds only
        // WRITE_EXTERNAL_STORAGE, sent with code 9999.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() > 0) {
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 9999);
                return null;
            }
        }
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = copyFile;

        // With no mounted storage no EXTRA_OUTPUT is set, so the camera app picks where the photo
        // goes, but copyFile is still returned.
        if (PhoneUtils.isSdcardMounted()) {
            Uri uri;
            // Before Android 7.0 a file Uri is passed directly. Later versions need a content Uri
            // from FileProvider, whose authority (package name plus .photo.fileProvider) must
            // match a declared provider. The grant flags let the camera app write to that Uri.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                uri =  FileProvider.getUriForFile(activity, activity.getPackageName() +".photo.fileProvider", file);
                takePicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        activity.startActivityForResult(takePicture, requestCode);
        return file;
    }

    /**
     * Same flow as the Activity variant, but permissions are checked and requested through the
     * fragment's host activity, and capture asks for the front camera. The result is delivered to
     * the fragment.
     */
    @Keep
    public static File openCamera(Fragment fragment, final int requestCode, final File copyFile) {
        MethodTrampoline tempTrampoline = PhoneUtils.sMethodTrampoline;
        if (tempTrampoline != null) {
            final PatchSettings patchSettings = tempTrampoline.invoke(9, 13963, null, new Object[]{fragment, requestCode, copyFile}, File.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (File) patchSettings.payload;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() > 0) {
                // Requested through the host activity, so the 9999 result reaches the activity's
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(fragment.getActivity(), permissions.toArray(new String[permissions.size()]), 9999);
                return null;
            }
        }
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file = copyFile;
        // open front camera
        takePicture.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // These extras are only hints; a camera app that does not read them opens its default
        // camera.
        takePicture.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        takePicture.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);

        if (PhoneUtils.isSdcardMounted()) {
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                uri =  FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() +".photo.fileProvider", file);
                takePicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // Started from the fragment so that the fragment's onActivityResult receives requestCode.
        fragment.startActivityForResult(takePicture, requestCode);
        return file;
    }
}
