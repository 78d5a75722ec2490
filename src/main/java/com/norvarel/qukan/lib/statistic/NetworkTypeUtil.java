/*
 * Sorts the device's active connection into one of five NetworkType values, each carrying a
 * lowercase string, and is queried whenever NewReportEvent stamps a new event.
 * getCurrentNetworkType takes the application from App, asks ConnectivityManager for the active
 * network, and chooses Wi-Fi or mobile. For a mobile network it checks the subtype name for LTE
 * first, then the numeric subtype, then a few known subtype names. A missing piece at any step, or
 * any exception, gives TYPE_UNKNOWN, so the normal path never returns null.
 */
package com.norvarel.qukan.lib.statistic;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class NetworkTypeUtil {
    // 热修复入口,非空时补丁可接管方法实现
    public static MethodTrampoline sMethodTrampoline;

    public NetworkTypeUtil() {
    }

    /**
     * Example: an active, connected mobile network whose subtype name is "LTE" returns TYPE_4G
     * before the switch is reached; subtype HSPA returns TYPE_3G; an unlisted subtype named
     * "wcdma" in any case also returns TYPE_3G.
     */
    public static NetworkTypeUtil.NetworkType getCurrentNetworkType() {
        MethodTrampoline trampoline = NetworkTypeUtil.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 11121, null, new Object[0], NetworkType.class);
            if (patch.skipCheck && !patch.async) {
                return (NetworkType) patch.payload;
            }
        }
        Application application = App.get();
        // No system service can be fetched without an application and its base context, so the
        // result is unknown.
        if (application != null && application.getBaseContext() != null) {
            try {
                // The literal is the standard name of the connectivity system service.
                ConnectivityManager connectivityManager = (ConnectivityManager)application.getSystemService("connectivity");
                if (connectivityManager == null) {
                    return NetworkTypeUtil.NetworkType.TYPE_UNKNOWN;
                } else {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // No active network, or one that is not available, counts as unknown and is
                    // never treated as Wi-Fi or mobile.
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        // Every connection type other than Wi-Fi is treated as mobile.
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            return NetworkTypeUtil.NetworkType.TYPE_WIFI;
                        } else {
                            State state = networkInfo.getState();
                            String typeName = networkInfo.getSubtypeName();
                            if (state == null) {
                                return NetworkTypeUtil.NetworkType.TYPE_UNKNOWN;
                            } else if (state == State.CONNECTED || state == State.CONNECTING) {
                                // Only connected or connecting states are sorted; all other states
                                // fall to unknown. The name check is case-insensitive and matches
                                // any name that contains LTE, whatever numeric subtype it reports.
                                if (!TextUtils.isEmpty(typeName) && typeName.toUpperCase().contains("LTE")) {
                                    return NetworkTypeUtil.NetworkType.TYPE_4G;
                                } else {
                                    // Cases follow the TelephonyManager NETWORK_TYPE codes.
                                    switch(networkInfo.getSubtype()) {
                                        case TelephonyManager.NETWORK_TYPE_GPRS:
                                        case TelephonyManager.NETWORK_TYPE_EDGE:
                                        case TelephonyManager.NETWORK_TYPE_CDMA:
                                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        case TelephonyManager.NETWORK_TYPE_IDEN:
                                            return NetworkTypeUtil.NetworkType.TYPE_2G;
                                        case TelephonyManager.NETWORK_TYPE_UMTS:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                                        case TelephonyManager.NETWORK_TYPE_HSPA:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                                            return NetworkTypeUtil.NetworkType.TYPE_3G;
                                        case TelephonyManager.NETWORK_TYPE_LTE:
                                            return NetworkTypeUtil.NetworkType.TYPE_4G;
                                        default:
                                            // Fallback for subtype codes not listed above: a name
                                            // that matches one of these three technologies,
                                            // ignoring case, gives TYPE_3G, and any other name,
                                            // including null, gives unknown.
                                            if (!"TD-SCDMA".equalsIgnoreCase(typeName) && !"WCDMA".equalsIgnoreCase(typeName) && !"CDMA2000".equalsIgnoreCase(typeName)) {
                                                return NetworkTypeUtil.NetworkType.TYPE_UNKNOWN;
                                            } else {
                                                return NetworkTypeUtil.NetworkType.TYPE_3G;
                                            }
                                    }
                                }
                            } else {
                                return NetworkTypeUtil.NetworkType.TYPE_UNKNOWN;
                            }
                        }
                    } else {
                        return NetworkTypeUtil.NetworkType.TYPE_UNKNOWN;
                    }
                }
            } catch (Exception e) {
                // Failures from system services are logged and reported as unknown, so they do not
                // reach the caller.
                ThrowableExtension.printStackTrace(e);
                return NetworkTypeUtil.NetworkType.TYPE_UNKNOWN;
            }
        } else {
            return NetworkTypeUtil.NetworkType.TYPE_UNKNOWN;
        }
    }

    /**
     * Each constant's string is what getStr returns; for example, TYPE_WIFI gives "wifi".
     */
    public static enum NetworkType {
        TYPE_UNKNOWN("unknown"),
        TYPE_WIFI("wifi"),
        TYPE_2G("2g"),
        TYPE_3G("3g"),
        TYPE_4G("4g");

        public static MethodTrampoline sMethodTrampoline;

        private String value;

        private NetworkType(String value) {
            this.value = value;
        }

        /**
         * Checks its own trampoline, which is separate from NetworkTypeUtil's.
         */
        public String getStr() {
            MethodTrampoline trampoline = NetworkType.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 11124, this, new Object[0], String.class);
                if (patch.skipCheck && !patch.async) {
                    return (String) patch.payload;
                }
            }
            return this.value;
        }
    }
}
