/*
 * Handles the result of a permission request. When every requested permission is granted it opens
 * the album; otherwise it builds an error for the caller to report.
 */
package com.norvarel.bridge.function.upload;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.qu.open.upload.utils.AlbumUtils;

public class CameraPermissionHandler {

    /**
     * Returns null when the request code is not 100 or when the album was opened. An empty
     * grantResults array counts as all granted, because the loop never runs.
     */
    public static ResponseItem handlePermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ResponseItem errorItem = null;
        if (requestCode == 100) {
            boolean isAllAllowed = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllAllowed = false;
                    break;
                }
            }
            if (isAllAllowed) {
                AlbumUtils.doOpenAlbum(activity, 1000);
            } else {
                // The error reuses 100, the request code, as its errcode.
                errorItem = new ResponseItem();
                errorItem.errcode = 100;
                errorItem.errmsg = "用户未授权相机权限";
            }
        }
        return errorItem;
    }
}
