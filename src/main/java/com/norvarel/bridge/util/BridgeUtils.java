/*
 * Static helpers for the web bridge. They gather app, device and location details into response
 * models, open the web view activity that matches the requested engine, and launch qruntime scheme
 * URLs. A location fix is cached in static fields and refreshed at most every five minutes, and
 * getAppInfo reads it through getLocation.
 */
package com.norvarel.bridge.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.bridge.BridgeApi;
import com.norvarel.bridge.R;
import com.norvarel.bridge.WebViewKeys;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.bridge.function.stepcounter.StepCounter;
import com.norvarel.framework.core.location.LocationFix;
import com.norvarel.framework.core.location.LocationHelper;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.open.common.router.RouteUrls;

import java.util.List;

public class BridgeUtils {

    /**
     * Returns false for a null or empty package name or a null context. Otherwise it scans the
     * whole installed-package list for an exact name match.
     */
    public static boolean isPackageInstalled(Context context, String targetPackage) {
        if (targetPackage == null || targetPackage.isEmpty() || context == null) {
            return false;
        }
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos == null || packageInfos.isEmpty()) {
            return false;
        }

        for (int i = 0; i < packageInfos.size(); i++) {
            if (targetPackage.equals(packageInfos.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    public static ApiResponse.AppInfo getAppInfo(Context context) {
        ApiResponse.AppInfo appInfo = new ApiResponse.AppInfo();
        appInfo.packageId = AppUtil.getPackageInfo(context).packageName;
        appInfo.network = NetworkUtil.getNetworkTypeName(context);
        appInfo.id = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        appInfo.nativeId = BridgeApi.getNativeId();
        appInfo.versionCode = String.valueOf(AppUtil.getVersionCode());
        appInfo.versionName = AppUtil.getVersionName();
        // countSensor carries StepCounter's inverted flag: "0" when a step counter exists.
        appInfo.countSensor = StepCounter.getInstance().getSensorStatus();
        // May trigger a new location request. When no fix is available, lat and lon keep their
        // model defaults.
        LocationFix fix = getLocation();
        if (fix != null) {
            appInfo.lat = String.valueOf(fix.latitude);
            appInfo.lon = String.valueOf(fix.longitude);
        }
        return appInfo;
    }

    public static ApiResponse.SystemInfo getSystemInfo(Context context) {
        ApiResponse.SystemInfo systemInfo = new ApiResponse.SystemInfo();
        systemInfo.os = DeviceUtil.getOsType();
        systemInfo.osVersion = DeviceUtil.getOsVersion();
        systemInfo.model = DeviceUtil.getModel();
        systemInfo.brand = DeviceUtil.getBrand();
        // Density is the display scale factor, for example 2.0 on a screen at twice the baseline
        // density.
        systemInfo.density = context.getResources().getDisplayMetrics().density;
        systemInfo.height = DensityUtils.getScreenHeight(context);
        systemInfo.width = DensityUtils.getScreenWidth(context);
        systemInfo.deviceCode = DeviceUtil.getDeviceId(context);
        systemInfo.dtu = AppUtil.getChannel(context);
        systemInfo.phoneNumber = DeviceUtils.getPhoneNumber(context);
        systemInfo.androidID = DeviceUtil.getAndroidId(context);
        systemInfo.imsi = DeviceUtils.getImsi(context);
        return systemInfo;
    }

    /**
     * 把 h5 内核类型设置到 url 中
     */
    private static void appendEngineParam(ApiRequest.WebViewOptions data) {
        if (data == null) {
            return;
        }
        String url = data.url;
        int engine = data.engine;
        // Returns without changing the URL when it is empty or unparseable.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = RouteUrls.parseUri(url);
        if (uri == null) {
            return;
        }

        String queryEngine = uri.getQueryParameter("engine");
        if (queryEngine == null) {
            String newUrl = uri.buildUpon().appendQueryParameter("engine", engine + "").build().toString();
            data.url = newUrl;
        }
    }

    public static void openWebView(Context context, ApiRequest.WebViewOptions data) {
        // This has to run before data.url is read below, so that the started page receives the
        // engine parameter. data must not be null, because it is dereferenced right after this
        // call.
        appendEngineParam(data);
        //WebView 数据
        String url = data.url;
        int mode = data.mode;
        int engine = data.engine;
        // The activity class depends on the engine; when none is registered, nothing is started.
        Class cls = BridgeApi.getWebViewActivityClass(engine);
        Log.i("wy_web", data.url);
        if (null != cls) {
            Intent intent = new Intent(context, cls);
            intent.putExtra(WebViewKeys.webviewUrl, url);
            intent.putExtra(WebViewKeys.webviewMode, mode);
            intent.putExtra(WebViewKeys.supportTranslucentStatusBar, data.translucentStatusBarEnable);
            intent.putExtra(WebViewKeys.customStatusBarTintResource, R.color.q_bridge_bg_system_bar);
            intent.putExtra(WebViewKeys.customStatusBarTintResourceM, R.color.q_bridge_white_ff);
            if (mode == 2) {
                // mode 2：以新文档方式打开，未记录过的 url 另起任务
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                }
                // MULTIPLE_TASK is added only for the first open of a URL. Later opens of a
                // recorded URL use NEW_DOCUMENT alone, which lets Android return to the existing
                // document task for that intent.
                if (!UrlRecorder.isRecorded(url)) {
                    UrlRecorder.record(url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
            }
            context.startActivity(intent);
        }
    }

    public static boolean openScheme(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        // Only URLs starting with the qruntime prefix are launched; every other URL returns false
        // without an attempt.
        if (url.startsWith(WebViewKeys.qruntime)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK allows starting from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * 上次请求定位的时间
     */
    private static long lastLocationTime = 0;

    /**
     * Requests a fresh fix on the first call, or when more than 300000 ms (5 minutes) have passed
     * since the previous request. Otherwise it returns the cached fix.
     */
    private static LocationFix getLocation() {
        // If requestLocation returns null, the cache stays null, so the next call requests again
        // regardless of the five-minute window.
        if (cachedLocation == null) {
            cachedLocation = LocationHelper.requestLocation();
            // This is updated only when a fix is requested, so the cached fix is reused for at
            // most 5 minutes.
            lastLocationTime = System.currentTimeMillis();
        } else {
            //距离上次超过5分钟再请求一次定位
            if (System.currentTimeMillis() - lastLocationTime > 5 * 60 * 1000) {
                cachedLocation = LocationHelper.requestLocation();
                lastLocationTime = System.currentTimeMillis();
            }
        }
        return cachedLocation;
    }

    /**
     * Shared by all callers through getLocation, together with lastLocationTime.
     */
    private static LocationFix cachedLocation;
}
