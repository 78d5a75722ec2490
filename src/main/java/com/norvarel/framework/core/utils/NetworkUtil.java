/*
 * Reports the device's active network as given by ConnectivityManager, in several encodings: a
 * text label, an integer code, a NetworkType value, a generation code from NetworkTypes, and an
 * availability flag. Each method looks up the connectivity service for itself, so they share no
 * state beyond the static sMethodTrampoline, which is consulted first and whose payload replaces
 * the result when skipCheck is set and async is clear. The methods differ in how they treat a
 * missing network, an unavailable one and thrown exceptions, so switching from one to another can
 * change the answer for the same connection.
 */
package com.norvarel.framework.core.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norvarel.framework.core.network.NetworkType;
import com.norvarel.qukan.patch.MethodTrampoline;

public class NetworkUtil {
    // Hot-patch hook: when set, a patched implementation may replace a method's result
    public static MethodTrampoline sMethodTrampoline;


    /**
     * Integer codes returned by getNetworkGeneration; getNetworkTypeCode produces the same values
     * 0, 1 and 3 from its own literals.
     */
    public final static class NetworkTypes {

        // 2g
        public final static int TYPE_2G = 2;

        // 3g
        public final static int TYPE_3G = 3;

        // 4g
        public final static int TYPE_4G = 4;

        // wi-fi
        public final static int TYPE_WIFI = 1;

        // unknow
        public final static int TYPE_UNKNOW = 0;
    }



    /**
     * Returns "wifi" for Wi-Fi, "3g" for a mobile connection whose extra info is non-empty, and
     * "0" for no active network or any other case.
     */
    public static String getNetworkTypeName(Context context) {
        MethodTrampoline trampoline = NetworkUtil.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1261, null, new Object[]{context}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }

        // Any exception during the lookup, such as one from a null context or service, is printed
        // and reported as "0".
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();

            if (activeNetInfo == null) {
                return "0";
            }

            int netType = activeNetInfo.getType();
            String netMode = "0";
            // The mobile label rests only on getExtraInfo being non-empty, not on the subtype, so
            // a mobile connection without extra info falls through to "0".
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                if (!TextUtils.isEmpty(activeNetInfo.getExtraInfo())) {
                    netMode = "3g";
                }
            } else if (netType == ConnectivityManager.TYPE_WIFI) {
                netMode = "wifi";
            }

            return netMode;

        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }



    /**
     * Integer twin of getNetworkTypeName: 1 for Wi-Fi, 3 for mobile with non-empty extra info, 0
     * otherwise; it has no try/catch, so exceptions from the lookup reach the caller, and context
     * must be non-null.
     */
    public static int getNetworkTypeCode(Context context) {
        MethodTrampoline trampoline = NetworkUtil.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1262, null, new Object[]{context}, int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return 0;
        }

        int netType = activeNetInfo.getType();
        String netMode = "0";
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            if (!TextUtils.isEmpty(activeNetInfo.getExtraInfo())) {
                netMode = "3";
            }
        } else if (netType == ConnectivityManager.TYPE_WIFI) {
            netMode = "1";
        }
        // netMode is always one of the literals "0", "1" or "3" here, so parseInt cannot fail.
        return Integer.parseInt(netMode);
    }

    /**
     * Lookup used by getNetworkType; returns null when no network is active.
     */
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        MethodTrampoline trampoline = NetworkUtil.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 1263, null, new Object[]{context},
                    NetworkInfo.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (NetworkInfo) patchResult.payload;
            }
        }
        return ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

    }

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    public static NetworkType getNetworkType(final Context context) {
        MethodTrampoline trampoline = NetworkUtil.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1264, null, new Object[]{context},
                    NetworkType.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (NetworkType) patchResult.payload;
            }
        }
        // NETWORK_NO is kept when there is no active network or it reports itself unavailable.
        NetworkType networkType = NetworkType.NETWORK_NO;
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info!= null && info.isAvailable()) {

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = NetworkType.NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes map to generations by TelephonyManager constant, e.g. EDGE gives
                // NETWORK_2G, HSPA gives NETWORK_3G and LTE gives NETWORK_4G.
                switch (info.getSubtype()) {

                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = NetworkType.NETWORK_2G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = NetworkType.NETWORK_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = NetworkType.NETWORK_4G;
                        break;

                    // Subtype codes not listed above fall back to the subtype name: TD-SCDMA,
                    // WCDMA or CDMA2000, in any letter case, count as 3G and anything else as
                    // unknown.
                    default:
                        String subtypeName = info.getSubtypeName();
                        if ("TD-SCDMA".equalsIgnoreCase(subtypeName) ||
                                "WCDMA".equalsIgnoreCase(subtypeName) ||
                                "CDMA2000".equalsIgnoreCase(subtypeName)) {
                            networkType = NetworkType.NETWORK_3G;
                        } else {
                            networkType = NetworkType.NETWORK_UNKNOWN;
                        }
                }
            }else {
                // An available network that is neither Wi-Fi nor mobile, such as Ethernet, gives
                // NETWORK_UNKNOWN rather than NETWORK_NO.
                networkType = NetworkType.NETWORK_UNKNOWN;
            }

        }
        return networkType;
    }


    /**
     * 網絡是否可用
     *
     * @param context Activity
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        MethodTrampoline trampoline = NetworkUtil.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1266, null, new Object[]{context}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // A null context returns false before any lookup.
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null)
                return false;
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            // True only when an active network exists, is available and is connected or
            // connecting; e.g. an available network still in CONNECTING returns true.
            return !(networkinfo == null || !networkinfo.isAvailable()) && networkinfo.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, which is printed and treated as no network.
        return false;
    }

    /**
     * Returns a NetworkTypes code: Wi-Fi first, then, for networks that are connected or
     * connecting, 4G by subtype name, then a generation by subtype constant, then by subtype name;
     * context must be non-null.
     */
    public static int getNetworkGeneration(Context context) {
        MethodTrampoline trampoline = NetworkUtil.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1268, null, new Object[]{context}, int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing connectivity service or an absent or unavailable network both give TYPE_UNKNOW
        // rather than an exception.
        if (cm == null) {
            return NetworkTypes.TYPE_UNKNOW;
        }
        NetworkInfo networkinfo = cm.getActiveNetworkInfo();

        if (networkinfo == null || !networkinfo.isAvailable()) {
            return NetworkTypes.TYPE_UNKNOW;
        }

        // Wi-Fi is decided before the state is read, so an available Wi-Fi network returns
        // TYPE_WIFI in any state.
        int net_type = networkinfo.getType();
        if (net_type == ConnectivityManager.TYPE_WIFI) {
            return NetworkTypes.TYPE_WIFI;
        }


        NetworkInfo.State state = networkinfo.getState();

        String subType = networkinfo.getSubtypeName();
        if (state == null) {
            return NetworkTypes.TYPE_UNKNOW;
        } else if (state == NetworkInfo.State.CONNECTED
                || state == NetworkInfo.State.CONNECTING) {
            // A subtype name containing "LTE" or "lte" returns 4G before the numeric switch, so
            // such a name wins even when its subtype code is not listed.
            if (!TextUtils.isEmpty(subType)
                    && (subType.contains("LTE") || subType.contains("lte"))) {
                return NetworkTypes.TYPE_4G;
            }

            // Any non-Wi-Fi type, mobile or not, is classified here by its subtype code.
            switch (networkinfo.getSubtype()) {

                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkTypes.TYPE_2G;

                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NetworkTypes.TYPE_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkTypes.TYPE_4G;

                default:
                    // Same name fallback as getNetworkType: TD-SCDMA, WCDMA or CDMA2000 in any
                    // case give TYPE_3G, anything else TYPE_UNKNOW.
                    if ("TD-SCDMA".equalsIgnoreCase(subType) ||
                            "WCDMA".equalsIgnoreCase(subType) ||
                            "CDMA2000".equalsIgnoreCase(subType)) {
                        return NetworkTypes.TYPE_3G;
                    } else {
                        return NetworkTypes.TYPE_UNKNOW;
                    }
            }
        }
        // Reached for states other than CONNECTED or CONNECTING, e.g. DISCONNECTED or SUSPENDED,
        // even when the subtype is known.
        return NetworkTypes.TYPE_UNKNOW;
    }
}
