/*
 * Adds the shared client parameters to outgoing okhttp requests, either as URL query parameters or
 * as headers. Device, channel, location, screen, network and version values are always added.
 * Token, member and device identifiers are added only while isLoggedIn holds, which is once
 * privacy consent is given or a token exists. The query form also adds Device-Carrier, which the
 * header form lacks. The getters read their sources afresh on each call, and privacyService is
 * looked up once when the class loads.
 */
package com.norvarel.open.common.api;

import android.os.Build;
import android.text.TextUtils;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.location.LocationHelper;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.common.spi.privacy.PrivacyService;
import com.norvarel.open.common.utils.CarrierUtils;
import com.norvarel.open.common.utils.LoginHelper;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 公共请求参数
 */
public class CommonRequestParams {
    /**
     * Fetched once at class initialization and shared by every isLoggedIn call.
     */
    private final static PrivacyService privacyService = QKServiceManager.getService(PrivacyService.class);

    /**
     * 给 okhttp3 的 HttpUrl 类添加参数
     * 注意：网络层如果使用了 okhttp3 以外的其他方式实现，这里要重构
     *
     * @return 添加了参数的 okhttp3 HttpUrl
     */
    public static HttpUrl appendQueryParams(HttpUrl httpUrl) {
        // Null in, null out, so callers must handle a null result.
        if (httpUrl == null) return null;
        // addQueryParameter appends to any existing query, so a name already present in the URL
        // ends up in it twice.
        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder()
                .addQueryParameter("Os-Version", getOsVersion())
                .addQueryParameter("Dtu", getDtu())
                .addQueryParameter("Lat", getLat())
                .addQueryParameter("Lon", getLon())
                .addQueryParameter("Os", "android")
                .addQueryParameter("Device-Mode", getDeviceMode())
                .addQueryParameter("Device-Manu", getDeviceManu())
                .addQueryParameter("Device-Brand", getDeviceManu())
                .addQueryParameter("Os-Code", String.valueOf(Build.VERSION.SDK_INT))
                .addQueryParameter("Device-Carrier", CarrierUtils.getCarrierName(App.get()))
                .addQueryParameter("Network", NetworkUtil.getNetworkTypeName(BaseApplication.getInstance()))
                .addQueryParameter("Screen-Width", String.valueOf(ScreenUtil.getScreenShortSide(App.get())))
                .addQueryParameter("Screen-Height", String.valueOf(ScreenUtil.getScreenLongSide(App.get())))
                .addQueryParameter("time", String.valueOf(System.currentTimeMillis()))
                .addQueryParameter("version-Code", String.valueOf(AppUtil.getVersionCode()))
                .addQueryParameter("version-Name", AppUtil.getVersionName());
        // Checked at call time: with consent but no token, the identity block is still added, and
        // token goes out as an empty string.
        if (isLoggedIn()) {
            httpUrlBuilder.addQueryParameter("token", getToken())
                    .addQueryParameter("tk", getTk())
                    .addQueryParameter("Mid", getMemberId())
                    .addQueryParameter("member_id", getMemberId())
                    .addQueryParameter("device-Code", getDeviceCode())
                    .addQueryParameter("Android-Id", getAndroidId())
                    .addQueryParameter("oaid", getOaid())
                    .addQueryParameter("tuid", InnoMain.loadTuid(App.get()));
        }
        return httpUrlBuilder.build();
    }

    /**
     * 给 okhttp3 的 Request 添加参数
     * 注意：网络层如果使用了 okhttp3 以外的其他方式实现，这里要重构
     *
     * @return 添加了参数的 okhttp3 Request.Builder
     */
    public static Request.Builder addCommonHeaders(Request request) {
        // Null in, null out, as with appendQueryParams.
        if (request == null) return null;
        // Returns the builder, not a built Request, so the caller can add more before build().
        // addHeader appends, so a header already on the request is sent twice. String.valueOf
        // turns a null version name into the text "null", because okhttp refuses null header
        // values.
        Request.Builder building = request.newBuilder()
                .addHeader("Os-Version", getOsVersion())
                .addHeader("Dtu", getDtu())
                .addHeader("Lat", getLat())
                .addHeader("Lon", getLon())
                .addHeader("Os", "android")
                .addHeader("Device-Mode", getDeviceMode())
                .addHeader("Device-Manu", getDeviceManu())
                .addHeader("Device-Brand", getDeviceManu())
                .addHeader("Os-Code", String.valueOf(Build.VERSION.SDK_INT))
                .addHeader("Network", NetworkUtil.getNetworkTypeName(BaseApplication.getInstance()))
                .addHeader("Screen-Width", String.valueOf(ScreenUtil.getScreenShortSide(App.get())))
                .addHeader("Screen-Height", String.valueOf(ScreenUtil.getScreenLongSide(App.get())))
                .addHeader("time", String.valueOf(System.currentTimeMillis()))
                .addHeader("version-Code", String.valueOf(AppUtil.getVersionCode()))
                .addHeader("version-Name", String.valueOf(AppUtil.getVersionName()));
        // Same gating as the query form, but tuid is added before oaid here and there is no
        // Device-Carrier header.
        if (isLoggedIn()) {
            building.addHeader("token", getToken())
                    .addHeader("tk", getTk())
                    .addHeader("Mid", getMemberId())
                    .addHeader("member_id", getMemberId())
                    .addHeader("device-Code", getDeviceCode())
                    .addHeader("Android-Id", getAndroidId())
                    .addHeader("tuid", InnoMain.loadTuid(App.get()))
                    .addHeader("oaid", getOaid());
        }
        return building;
    }

    /**
     * True when privacy consent is given even without a token, or when the token is non-empty.
     * Through getToken and TextUtils.isEmpty, both null and "" count as no token.
     */
    public static boolean isLoggedIn() {
        return privacyService.isAgreed() || (!TextUtils.isEmpty(getToken()));
    }

    /**
     * This and the getters below map a null source value to "", so the okhttp builders get text
     * from them rather than null.
     */
    public static String getToken() {
        String res = LoginHelper.getToken();
        return res == null ? "" : res;
    }

    public static String getDeviceCode() {
        String res = DeviceUtil.getDeviceId(App.get());
        return res == null ? "" : res;
    }

    public static String getOaid() {
        String res = InnoMain.getOaid(BaseApplication.getInstance());
        return res == null ? "" : res;
    }

    /**
     * Same InnoMain.loadInfo source as LoginUtil.getDeviceInfo and the tk pair in
     * CommonParamsBuilder.
     */
    public static String getTk() {
        String res = InnoMain.loadInfo(BaseApplication.getInstance());
        return res == null ? "" : res;
    }

    public static String getMemberId() {
        String res = LoginHelper.getUserId();
        return res == null ? "" : res;
    }

    public static String getAndroidId() {
        String res = DeviceUtil.getAndroidId(App.get());
        return res == null ? "" : res;
    }

    public static String getOsVersion() {
        String res = DeviceUtil.getOsVersion();
        return res == null ? "" : res;
    }

    public static String getDtu() {
        String res = AppUtil.getChannel(BaseApplication.getInstance());
        return res == null ? "" : res;
    }

    /**
     * Element 0 of the cached location array is sent as Lat; getLon below uses element 1.
     */
    public static String getLat() {
        String res = String.valueOf(LocationHelper.loadCachedLocation(BaseApplication.getInstance())[0]);
        return res == null ? "" : res;
    }

    public static String getLon() {
        String res = String.valueOf(LocationHelper.loadCachedLocation(BaseApplication.getInstance())[1]);
        return res == null ? "" : res;
    }

    public static String getDeviceMode() {
        String res = DeviceUtil.getModel();
        return res == null ? "" : res;
    }

    /**
     * Reads DeviceUtil.getModel like getDeviceMode, so Device-Mode, Device-Manu and Device-Brand
     * all carry the model string here, whereas CommonParamsBuilder uses getBrand for the last two.
     */
    public static String getDeviceManu() {
        String res = DeviceUtil.getModel();
        return res == null ? "" : res;
    }
}
