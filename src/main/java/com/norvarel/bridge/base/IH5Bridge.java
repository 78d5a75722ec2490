/*
 * Serves as the native half of a bridge that web pages call into. Each method takes a
 * HybridContext, which supplies the activity, context and web view, and either returns a response
 * model or JSON string or hands its result to an ActionCallback. Most work is passed to helpers
 * for device data, storage, location, step counting, sharing and downloads. The
 * ICpcCommonInterface methods take and return JSON text instead of models. downloadFile starts a
 * download, returns its mark and pushes the outcome to the page through the "handleDownloadStatus"
 * JavaScript handler; downloadFileAsyncControl later polls, pauses or resumes a task by its
 * download id.
 */
package com.norvarel.bridge.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.sylelix.innosecure.InnoSecureUtils;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.commoninterface.IH5BridgeInterface;
import com.norvarel.bridge.base.commoninterface.IQRuntimeActivity;
import com.norvarel.bridge.base.commoninterface.IWebView;
import com.norvarel.bridge.base.model.ApiRequest.DownloadFileAsyncItem;
import com.norvarel.bridge.base.model.ApiRequest.DownloadFileItem;
import com.norvarel.bridge.base.model.ApiRequest.OpenAppItem;
import com.norvarel.bridge.base.model.ApiRequest.OpenNativePageItem;
import com.norvarel.bridge.base.model.ApiRequest.WebViewOptions;
import com.norvarel.bridge.base.model.ApiResponse.AppExitInfo;
import com.norvarel.bridge.base.model.ApiResponse.AppInfo;
import com.norvarel.bridge.base.model.ApiResponse.ClipboardData;
import com.norvarel.bridge.base.model.ApiResponse.DownloadFileData;
import com.norvarel.bridge.base.model.ApiResponse.ErrorInfo;
import com.norvarel.bridge.base.model.ApiResponse.OpenNativePageInfo;
import com.norvarel.bridge.base.model.ApiResponse.PositionInfo;
import com.norvarel.bridge.base.model.ApiResponse.QEncryptData;
import com.norvarel.bridge.base.model.ApiResponse.ShareInfo;
import com.norvarel.bridge.base.model.ApiResponse.StepCounterData;
import com.norvarel.bridge.base.model.ApiResponse.StorageData;
import com.norvarel.bridge.base.model.ApiResponse.SystemInfo;
import com.norvarel.bridge.function.stepcounter.StepCounter;
import com.norvarel.bridge.util.BridgeUtils;
import com.norvarel.bridge.util.DensityUtils;
import com.norvarel.bridge.util.DeviceUtils;
import com.norvarel.bridge.util.HttpRequestHelper;
import com.norvarel.bridge.util.LocalFileCache;
import com.norvarel.bridge.util.LocationHelper;
import com.norvarel.compontent.ICpcCommonInterface;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.common.ApplicationProvider;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.qu.open.mdownload.real.DownloadRequest;
import com.norvarel.qu.open.mdownload.real.IDownCallback;
import com.norvarel.qu.open.mdownload.real.QDown;
import com.norvarel.qu.open.mdownload.status.TaskStatus;
import com.norvarel.qu.open.mdownload.tools.LocalFileHelper;
import com.norvarel.qu.open.share.QShareApi;
import com.norvarel.qu.open.share.QShareCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract, so a subclass supplies the IH5BridgeInterface and ICpcCommonInterface methods
 * not implemented here.
 */
public abstract class IH5Bridge implements IH5BridgeInterface, ICpcCommonInterface {

    public void showNavigationBar(HybridContext context) {
        // The toolbar belongs to the hosting runtime activity, so in any other activity this call
        // and the two that follow do nothing.
        if (context.getActivity() instanceof IQRuntimeActivity) {
            ((IQRuntimeActivity) context.getActivity()).showToolBar();
        }
    }

    public void hideNavigationBar(HybridContext context) {
        if (context.getActivity() instanceof IQRuntimeActivity) {
            ((IQRuntimeActivity) context.getActivity()).hideToolBar();
        }
    }

    public void setNavigationBarColor(HybridContext context, int bgColor, int frontColor) {
        if (context.getActivity() instanceof IQRuntimeActivity) {
            ((IQRuntimeActivity) context.getActivity()).setToolBarColor(bgColor, frontColor);
        }
    }

    public SystemInfo getSystemInfo(HybridContext context) {
        return BridgeUtils.getSystemInfo(context.getContext());
    }

    public AppInfo getAppInfo(HybridContext context) {
        return BridgeUtils.getAppInfo(context.getContext());
    }

    /**
     * The callback is stored on LocationHelper before the request starts, so a location that
     * arrives at once already finds its receiver. The stored callback is shared, so a second
     * request made while one is pending replaces it.
     */
    public void getCurrentPosition(HybridContext context, ActionCallback<PositionInfo> callback) {
        LocationHelper.setCallback(callback);
        LocationHelper.requestLocation(context.getActivity());
    }

    public void openWebView(HybridContext context, WebViewOptions options) {
        BridgeUtils.openWebView(context.getContext(), options);
    }

    /**
     * Ends the hosting activity, which closes the page; with no activity nothing happens.
     */
    public void closeWebView(HybridContext context) {
        if (context.getActivity() != null) {
            context.getActivity().finish();
        }
    }

    /**
     * Reports 0 when the package is installed and 1 when it is not, and it checks through
     * BridgeApi's context rather than the one in the HybridContext.
     */
    public AppExitInfo checkAppExist(HybridContext context, String package_name) {
        AppExitInfo info = new AppExitInfo();
        if (BridgeUtils.isPackageInstalled(com.norvarel.bridge.BridgeApi.getContext(), package_name)) {
            info.exists = 0;
        } else {
            info.exists = 1;
        }
        return info;
    }

    /**
     * Values are kept by key through LocalFileCache; getStorage reads the same key back.
     */
    public void setStorage(HybridContext context, String key, String value) {
        LocalFileCache.writeFile(key, value);
    }

    public StorageData getStorage(HybridContext context, String key) {
        StorageData storageData = new StorageData();
        storageData.data = LocalFileCache.readFile(key);
        return storageData;
    }

    public void setClipboardData(HybridContext context, String text) {
        DeviceUtils.setClipboardText(context.getContext(), text);
    }

    public ClipboardData getClipboardData(HybridContext context) {
        ClipboardData clipboardData = new ClipboardData();
        clipboardData.data = DeviceUtils.getClipboardText(context.getContext());
        return clipboardData;
    }

    /**
     * Answers at once from StepCounter's current figures, filling today's steps, the last recorded
     * counter and the sensor status.
     */
    public void getStepCount(HybridContext context, ActionCallback<StepCounterData> callback) {
        StepCounterData data = new StepCounterData();
        data.todayStepCount = StepCounter.getInstance().getTodaySteps();
        data.recordStepCount = StepCounter.getInstance().getLastCounter();
        data.countSensor = StepCounter.getInstance().getSensorStatus();

        callback.action(data);
    }

    public void doQDataEncrypt(HybridContext context, JSONObject data, ActionCallback<QEncryptData> callback) {
        // When BridgeApi has no package name set, the app's own package id is passed to the
        // encryption call instead.
        String innoPackageName = com.norvarel.bridge.BridgeApi.getInnoPackageName();
        if (TextUtils.isEmpty(innoPackageName)) {
            innoPackageName = BridgeUtils.getAppInfo(context.getContext()).packageId;
        }
        byte[] enc = InnoSecureUtils.secureSo(App.get(), data.toString(), innoPackageName);
        // A null result from secureSo becomes an empty string, so the page always receives a
        // string. Otherwise the bytes are Base64 text with no line breaks.
        String encResult = "";
        if (enc != null) {
            encResult = Base64.encodeToString(enc, Base64.NO_WRAP);
        }
        QEncryptData encryptData = new QEncryptData();
        encryptData.encrypt = encResult;
        callback.action(encryptData);
    }

    /**
     * Opens the scheme URL as an ACTION_VIEW intent. An exception, such as no activity handling
     * the scheme, is only printed.
     */
    public void openNativePage(final HybridContext context, OpenNativePageItem item, ActionCallback<OpenNativePageInfo> callback) {
        try {
            Uri uri = Uri.parse(item.schemeUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean syncMethodExample() {
        return true;
    }

    /**
     * Returns an empty string.
     */
    public String getNativeBridgeVersion(HybridContext context) {
     return  "";
    }

    @Override
    public String getImsi() {
        return DeviceUtils.getImsi(com.norvarel.bridge.BridgeApi.getContext());
    }

    @Override
    public String getInstalledPkg() {
        // Wraps the package names under the "apks" key, for example {"apks":["a.b","c.d"]}.
        ArrayList<String> apkList = DeviceUtils.getInstalledPackages(com.norvarel.bridge.BridgeApi.getContext());
        JSONObject object = new JSONObject();
        try {
            object.put("apks", new JSONArray(apkList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Expects input such as {"dpValue":"10"} and returns {"pxValue":n}. The value is read as a
     * string and parsed as a float.
     */
    @Override
    public String dp2px(String data) {
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject(data);
            int pxValue = DensityUtils.dp2px(Float.parseFloat(object.optString("dpValue")));
            // The input object is replaced only after conversion succeeds. If dpValue fails to
            // parse, the caught exception leaves the parsed input as the result, so the input JSON
            // is returned. Unparseable input returns {}.
            object = new JSONObject();
            object.put("pxValue", pxValue);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String isDeeplinkReachable(String data) {
        JSONObject object = new JSONObject();
        try {
            object.put("isReachable", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "";
        try {
            JSONObject object1 = new JSONObject(data);
            url = object1.optString("linkUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Context context = com.norvarel.bridge.BridgeApi.getContext();
        if (context == null) {
            return object.toString();
        }
        if (!TextUtils.isEmpty(url)) {
            boolean isReachable = DeviceUtils.isDeeplinkReachable(context, url);
            try {
                object.put("isReachable", isReachable);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }

    @Override
    public void asyncGet(String param) {
        try {
            JSONObject paramsObj = new JSONObject(param);
            // Headers are optional. The map stays null unless a "headers" object is present, and
            // each header value is read as a string.
            JSONObject headersObj = paramsObj.optJSONObject("headers");
            String url = paramsObj.optString("executeUrl");
            Map<String, String> headers = null;
            if (headersObj != null) {
                headers = new HashMap<>();
                Iterator<String> keys = headersObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    headers.put(key, headersObj.optString(key));
                }
            }
            // The request is sent without waiting for a reply, and nothing comes back to the page.
            // Any failure, including bad JSON, is caught and printed.
            HttpRequestHelper.getInstance().request(url, null, headers, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getDeviceInfo() {
        // The keys are filled in order inside one try block, so if an earlier helper throws, the
        // later keys are left out of the returned JSON.
        JSONObject object = new JSONObject();
        try {
            object.put("isRoot", DeviceUtils.isRoot());
            object.put("batteryPercent", DeviceUtils.getBatteryPercent(ApplicationProvider.getContext()));
            object.put("battertPowerStatus", DeviceUtils.getBatteryPowerStatus(ApplicationProvider.getContext()));
            object.put("operator", DeviceUtils.getOperator(ApplicationProvider.getContext()));

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    public void downloadFileAsyncControl(final HybridContext context, final DownloadFileAsyncItem item, ActionCallback<DownloadFileData> callback) {
        // Only "onProgressUpdate", "resume" and "pause" are handled; any other action does nothing
        // and the callback is not called.
        if ("onProgressUpdate".equals(item.action)) {
            long progress = 0L;
            long total = 0L;
            TaskStatus status = QDown.getTaskStatus(item.downloadId);
            if (status != null) {
                progress = status.progress;
                total = status.total;
            }
            if (callback != null) {
                DownloadFileData data = new DownloadFileData();
                data.action = item.action;
                // Progress is an integer percentage: 512 of 2048 bytes gives 512*100/2048 = 25. A
                // total of 0, including an unknown task, gives 0 and avoids division by zero.
                data.progress = total != 0 ? (progress * 100 / total) : 0;
                data.totalBytesWritten = progress;
                data.totalBytesExpectedToWrite = total;
                callback.action(data);
            }
        } else if ("resume".equals(item.action)) {
            boolean result = QDown.resumeTask(item.downloadId);
            DownloadFileData data = new DownloadFileData();
            data.action = item.action;
            // A successful resume or pause reports errorCode 0, and a failed one reports 1.
            data.errorCode = result ? 0 : 1;
            callback.action(data);
        } else if ("pause".equals(item.action)) {
            boolean result = QDown.pauseTask(item.downloadId);
            DownloadFileData data = new DownloadFileData();
            data.action = item.action;
            data.errorCode = result ? 0 : 1;
            callback.action(data);
        }
    }

    /**
     * Returns the download's mark, or an empty string when the item has no URL, there is no
     * context, the target path is rejected or no request is built.
     */
    public String downloadFile(DownloadFileItem item, final HybridContext context) {
        if (item == null || TextUtils.isEmpty(item.url)) {
            return "";
        }
        Context context1 = context.getContext();
        if (context1 == null) {
            return "";
        }
        // Both flags are switched on by the string "0": install runs the APK installer after
        // success, and check lets an existing file be used without downloading.
        final boolean install = "0".equals(item.install);
        boolean check = "0".equals(item.check);
        DownloadRequest request;
        if (TextUtils.isEmpty(item.filePath)) {
            request = QDown.with(item.url);
        } else {
            // A relative filePath is placed under the download storage folder. It is accepted only
            // if it resolves inside that folder, so paths with ".." that climb out of the folder
            // are refused.
            File baseDir = new File(LocalFileHelper.getStoragePath(context1), "");
            File file = new File(LocalFileHelper.getStoragePath(context1), item.filePath);
            if (!isInsideFolder(baseDir, file)) {
                return "";
            }
            request = QDown.with(item.url, file.getAbsolutePath());
        }
        if (request == null) {
            return "";
        }
        // The callback is built before the check step so that the shortcut and a real download
        // report through the same handler.
        final IDownCallback callback = getDownloadCallback(context, request.getMark(), install);
        if (check) {
            String filePath = request.getDestFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                final File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    // The existing file is reported through a post to the web view's queue rather
                    // than straight away, so the page gets the result after downloadFile has
                    // returned its mark.
                    context.mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file.getAbsolutePath());
                        }
                    });
                    return request.getMark();
                }
            }
        }
        return request.callAsync(callback);
    }

    /**
     * Both paths are made canonical, which resolves ".." and links, and the base path gets a
     * trailing separator. For example, base /data/files gives the prefix /data/files/, so
     * /data/files2/x is rejected while /data/files/a/x passes. The base folder itself is rejected,
     * and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Start and progress events are ignored. Only success and failure are sent to the page, each
     * tagged with the mark so the page can match it to the id downloadFile returned.
     */
    private IDownCallback getDownloadCallback(final HybridContext context, final String mark, final boolean install) {
        return new IDownCallback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onSuccess(String path) {
                try {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("filePath", path);
                    // The page receives the mark, "success" and {"filePath":path} as handler
                    // arguments.
                    callbackDownloadResult(mark + "", "success", dataObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Installation runs after the page has been told, and uses the activity's
                // application context. Failures are printed, so the success report still stands.
                if (install) {
                    try {
                        Activity activity = context.getActivity();
                        if (activity != null) {
                            Context appContext = activity.getApplicationContext();
                            if (appContext != null) {
                                AppUtil.installApk(appContext, path);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(Throwable e) {
                try {
                    JSONObject dataObject = new JSONObject();
                    // A null throwable gives an empty "errmsg" rather than a NullPointerException.
                    dataObject.put("errmsg", e != null ? e.getMessage() : "");
                    callbackDownloadResult(mark + "", "fail", dataObject.toString());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }

            // Arguments are passed in order to the page's "handleDownloadStatus" handler: the
            // mark, then the status, then the JSON payload.
            private void callbackDownloadResult(String... params) {

                Activity act = context.getActivity();
                if (act == null) {
                    return;
                }

                // Results are dropped when the activity is gone, destroyed or finishing, so a late
                // download never calls into a web view that is shutting down. isDestroyed is
                // checked only from API 17, where it exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act.isDestroyed()) {
                    return;
                }

                if (act.isFinishing()) {
                    return;
                }

                View webView = context.getWebView();
                // A web view that does not implement IWebView cannot call handlers, and this
                // throws a RuntimeException inside the download callback.
                if (!(webView instanceof IWebView)) {
                    throw new RuntimeException("unexpeced web view environment!!!");
                }
                IWebView iwebView = (IWebView) webView;
                iwebView.callHandler("handleDownloadStatus", params);
            }
        };
    }

    public void openApp(HybridContext context, OpenAppItem item) {
        // Launches the package's launcher activity; when the package has none or is not installed,
        // the intent is null and nothing happens.
        Intent intentApp = context.getContext().getPackageManager().getLaunchIntentForPackage(item.packageName);
        if (intentApp != null) {
            context.getContext().startActivity(intentApp);
        }
    }

    public void qshare(HybridContext context, String data, final ActionCallback<ShareInfo> callback) {
        QShareApi.sendReqByBridge(context.getActivity(), data, new QShareCallback() {
            @Override
            public void shareResult(int shareType, int status, JSONObject data) {
                ShareInfo info = new ShareInfo();

                info.object = data;
                info.type = shareType;
                info.code = status;
                if (callback != null) {
                    callback.action(info);
                }
            }

            @Override
            public void shareError(int shareType, Exception e) {
                // A share error is reported with code 1 and the exception message under errorInfo.
                ShareInfo info = new ShareInfo();
                ErrorInfo info2 = new ErrorInfo();
                info2.errorMsg = e.getMessage();
                info.errorInfo = info2;
                info.type = shareType;
                info.code = 1;
                if (callback != null) {
                    callback.action(info);
                }
            }
        });
    }

}
