/*
 * Gets the device's last known position and reports it as an ApiResponse.PositionInfo through one
 * static ActionCallback. With location permission, requestLocation reads the most accurate cached
 * fix from the LocationManager. Without it, requestLocation asks for permission with request code
 * 1001. The activity must forward its permission result to onPermissionResult, where a grant
 * reruns requestLocation and a refusal reports error -2. setCallback has to run before any report,
 * since every report goes to the stored callback.
 */
package com.norvarel.bridge.util;


import com.norvarel.qukan.patch.PatchSettings;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.List;

public class LocationHelper {
    /**
     * Shared by all calls. A later setCallback replaces it for any report still pending, such as
     * one waiting on a permission answer.
     */
    private static ActionCallback<ApiResponse.PositionInfo> callback;
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Either fine or coarse permission is enough. No fresh fix is requested and only cached
     * positions are read, so a device with none reports error -1.
     */
    public static void requestLocation(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 463, null, new Object[]{activity}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        ApiResponse.PositionInfo positionInfo = new ApiResponse.PositionInfo();
        if (DeviceUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) || DeviceUtils.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Location location = getBestLocation(activity);
            if (location == null) {
                positionInfo.errorInfo = new ApiResponse.ErrorInfo();
                positionInfo.errorInfo.errorCode = -1;
                positionInfo.errorInfo.errorMsg = "获取位置信息失败";
                callback.action(positionInfo);
                return;
            }
            positionInfo.coordInfo = new ApiResponse.CoordInfo();
            positionInfo.coordInfo.lat = String.valueOf(location.getLatitude());
            positionInfo.coordInfo.lon = String.valueOf(location.getLongitude());
            positionInfo.coordInfo.speed = String.valueOf(location.getSpeed());
            positionInfo.coordInfo.accuracy = String.valueOf(location.getAccuracy());
            // Both accuracy fields take getAccuracy's value.
            positionInfo.coordInfo.altitudeAccuracy = String.valueOf(location.getAccuracy());
            // The timestamp is the time of this report, not the time the cached fix was taken.
            positionInfo.timestamp = System.currentTimeMillis();
            callback.action(positionInfo);
        } else {
            // The answer arrives later through the activity's permission callback, which must pass
            // it to onPermissionResult with this same code, 1001.
            DeviceUtils.requestPermissions(activity, 1001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }

    public static void setCallback(ActionCallback callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 464, null, new Object[]{callback}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        LocationHelper.callback = callback;
    }

    /**
     * Scans every provider the manager lists and keeps the fix with the smallest accuracy radius.
     * Given cached fixes of 20 m and 5 m it returns the 5 m one, keeps the earlier fix on a tie,
     * and returns null when no provider has a fix.
     */
    private static Location getBestLocation(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 466, null, new Object[]{context}, Location.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Location) patchResult.payload;
            }
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        Location bestLocation = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            //比较 得到accuracy 最小的
            if (location == null) {
                continue;
            }
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = location;
            }
        }
        return bestLocation;
    }

    /**
     * Only request code 1001 is handled, and any other code does nothing. grantResults indexes 0
     * and 1 follow the fine-then-coarse order used in requestLocation.
     */
    public static void onPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 467, null,
                    new Object[]{activity, new Integer(requestCode), permissions, grantResults}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        ApiResponse.PositionInfo positionInfo = new ApiResponse.PositionInfo();
        switch (requestCode) {
            case 1001: {
                // A grant of either fine or coarse location is enough. On a grant, the request runs
                // again, and it now takes the permitted branch.
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                    requestLocation(activity);
                } else {
                    // A refusal shows a short toast and reports error -2. An empty grantResults,
                    // as when the request is interrupted, counts as a refusal.
                    Toast.makeText(activity, "没有定位权限", Toast.LENGTH_SHORT).show();
                    positionInfo.errorInfo = new ApiResponse.ErrorInfo();
                    positionInfo.errorInfo.errorCode = -2;
                    positionInfo.errorInfo.errorMsg = "没有定位权限";
                    callback.action(positionInfo);
                }
            }
        }
    }
}
