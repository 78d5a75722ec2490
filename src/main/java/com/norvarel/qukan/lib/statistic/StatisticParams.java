/*
 * Gathers device, account, network, location and build details into a string map of statistic
 * parameters. The OS version, model and manufacturer are URL-encoded once when the class loads,
 * and every buildParams call reuses them. The other values are read fresh from the current App
 * context on each call. Every public static method first offers its call to sMethodTrampoline.
 * When the returned PatchSettings has skipCheck set and async clear, its payload is returned in
 * place of the method's own result. On the normal path nullToEmpty turns missing values into empty
 * strings, so no map entry holds null.
 */
package com.norvarel.qukan.lib.statistic;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.location.LocationHelper;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.platform.quid.QuidProvider;
import com.norvarel.qukan.basic.AppConfig;
import com.norvarel.qukan.basic.LocaleTimeManager;
import com.norvarel.qukan.lib.ServiceLocator;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.utils.DeviceIdentifiers;
import com.norvarel.qukan.utils.SharedPrefsHelper;

import java.net.URLEncoder;
import java.util.HashMap;

public class StatisticParams {

  /**
   * Shared hook for all methods of this class; null means every method runs its own body. Each
   * method copies it to a local first, so a reassignment from another thread cannot change it
   * between the null check and invoke.
   */
  public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;

  /**
   * URL-encoded (UTF-8) copies of Build.VERSION.RELEASE, Build.MODEL and Build.MANUFACTURER, set
   * once in the static block, or "unknown" when encoding throws.
   */
  private static String androidVersion;
  private static String deviceModel;
  private static String deviceManufacturer;

  static { // 在类第一次被 ClassLoader 加载时调用
    // Each value is encoded in its own try, so one failure does not stop the others. A model
    // "Model X" is stored as "Model+X", because URLEncoder turns spaces into plus signs.
    try {
      androidVersion = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
    } catch (Exception e) {
      androidVersion = "unknown";
      e.printStackTrace();
    }

    try {
      deviceModel = URLEncoder.encode(Build.MODEL, "UTF-8");
    } catch (Exception e) {
      deviceModel = "unknown";
      e.printStackTrace();
    }

    try {
      deviceManufacturer = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
    } catch (Exception e) {
      deviceManufacturer = "unknown";
      e.printStackTrace();
    }
  }

  /**
   * @return HashMap<String, String> 手机相关参数
   */
  public static HashMap<String, String> buildParams(String packageName,
                  String appVersionName) {

    // If the hook takes over, its payload is returned as is, so the map may differ from the one
    // built below.
    MethodTrampoline sMethodTrampoline = StatisticParams.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(9, 11165, null, new Object[]{packageName, appVersionName}, HashMap.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (HashMap<String, String>) patchResult.payload;
      }
    }

    // Without an application context nothing can be read, so an empty, mutable map is returned
    // rather than null.
    Context context = App.get();
    if (context == null) {
      return new HashMap<String, String>();
    }

    // Stays "0" when the account service throws; a null member id is later stored as an empty
    // string by nullToEmpty.
    String user = "0";
    try {
      user = ServiceLocator.getAccountService().getMemberId(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
    String token = DeviceIdentifiers.getDeviceInfo(context);
    String tuid = DeviceIdentifiers.getTuid(context);
    String oaid = DeviceIdentifiers.getOaid(context);
    String guid = "";
    try {
      String providerUri = "content://" + context.getPackageName() + ".push.contentprovider";
      Bundle bundle = context.getContentResolver()
              .call(Uri.parse(providerUri), "get_guid", null, null);
      if (bundle != null) {
        guid = bundle.getString("guid", "");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Only indexes 0 and 1 are read, as LAT and LON. String.valueOf of a double never gives null,
    // so on the normal path nullToEmpty leaves those two unchanged.
    double[] location = LocationHelper.loadCachedLocation(context);
    String abTestIds = SharedPrefsHelper.getInstance(context)
            .getValue("key_ab_test_ids", "");

    // A new map on each call, so callers may change it freely. On the normal path it holds the 21
    // keys put below, plus EXPIDS when ab test ids are stored.
    HashMap<String, String> params = new HashMap<>();
    params.put("SYS", "1");
    params.put("DC", nullToEmpty(DeviceUtil.getDeviceId(context)));
    params.put("VER", nullToEmpty(packageName));
    params.put("VN", nullToEmpty(appVersionName));
    params.put("UUID", nullToEmpty(DeviceUtil.getUuid(context)));
    params.put("NET", nullToEmpty(NetworkUtil.getNetworkTypeName(context)));
    params.put("OV", nullToEmpty(androidVersion));
    // SDK_INT is an int, so the concatenation gives its decimal text, e.g. "29".
    params.put("OC", nullToEmpty(Build.VERSION.SDK_INT + ""));
    params.put("MO", nullToEmpty(deviceModel));
    params.put("MA", nullToEmpty(deviceManufacturer));
    params.put("DTU", nullToEmpty(AppUtil.getChannel(context)));
    params.put("LAT", nullToEmpty(String.valueOf(location[0])));
    params.put("LON", nullToEmpty(String.valueOf(location[1])));
    params.put("MI", nullToEmpty(user));
    params.put("TK", nullToEmpty(token));
    params.put("OAID", nullToEmpty(oaid));
    params.put("TUID", nullToEmpty(tuid));
    params.put("DISTINCT-ID", nullToEmpty(getQuid(context)));
    params.put("GUID", nullToEmpty(guid));
    // The only value not passed through nullToEmpty, since both choices are literals.
    params.put("ENV", AppConfig.isDebug() ? "qukan_test" : "qukan_prod");
    // TextUtils.isEmpty is true for both null and "", so EXPIDS is left out entirely rather than
    // sent empty.
    if (!TextUtils.isEmpty(abTestIds)) {
      params.put("EXPIDS", nullToEmpty(abTestIds));
    }
    params.put("SERVER_TIME",
            nullToEmpty(String.valueOf(LocaleTimeManager.getInstance().getLocaleTimeOrNow())));
    return params;
  }

  /**
   * Returns the id from QuidProvider for the given context unless the hook takes over; buildParams
   * stores it under DISTINCT-ID.
   */
  public static String getQuid(Context context) {
    MethodTrampoline sMethodTrampoline = StatisticParams.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(9, 11167, null, new Object[]{context}, String.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (String) patchResult.payload;
      }
    }
    return QuidProvider.getQuid(context);
  }

  /**
   * Returns AppConfig.getVersionCode() unless the hook takes over. buildParams takes its DTU value
   * from AppUtil.getChannel, not from here.
   */
  public static String getAppChannel() {

    MethodTrampoline sMethodTrampoline = StatisticParams.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(9, 11168, null, new Object[0], String.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (String) patchResult.payload;
      }
    }
    return AppConfig.getVersionCode();
  }

  /**
   * Returns AppConfig.getVersionName() unless the hook takes over. buildParams takes VN from its
   * appVersionName argument instead.
   */
  public static String getAppVersion() {

    MethodTrampoline sMethodTrampoline = StatisticParams.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(9, 11169, null, new Object[0], String.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (String) patchResult.payload;
      }
    }
    return AppConfig.getVersionName();
  }

  /**
   * 空字符串处理
   */
  public static String nullToEmpty(String str) {

    MethodTrampoline sMethodTrampoline = StatisticParams.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings patchResult = sMethodTrampoline.invoke(9, 11166, null, new Object[]{str}, String.class);
      if (patchResult.skipCheck && !patchResult.async) {
        return (String) patchResult.payload;
      }
    }
    // Non-null strings, including "", pass through unchanged, and null becomes "". Every map value
    // in buildParams except ENV goes through here, so the hook can rewrite each of them.
    return str == null ? "" : str;
  }
}
