/*
 * Static facade over the host app's IBridgeProvider, which is looked up once through
 * QKServiceManager and then cached. Calls for the context, H5 bridge, native id and web view
 * activity class are forwarded to that provider. Any Exception or ExceptionInInitializerError is
 * logged and turned into a return value, usually null, so callers must check for null instead of
 * catching. The two ad provider getters skip the service manager and create ad SDK classes by
 * name.
 */
package com.norvarel.bridge;

import android.content.Context;
import android.util.Log;

import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.function.ad.IBiddingAdProvider;
import com.norvarel.bridge.function.ad.ICpcNativeProvider;
import com.norvarel.framework.core.service.QKServiceManager;

public class BridgeApi {

    private static final String TAG = "com.norvarel.bridge.a";
    /**
     * Set by getBridgeProvider on the first non-null lookup; getInnoPackageName reads it directly
     * and never starts that lookup.
     */
    private static IBridgeProvider bridgeProvider;
    private static ICpcNativeProvider cpcNativeProvider;
    private static IBiddingAdProvider biddingAdProvider;

    /**
     * A null result is not cached, so later calls ask QKServiceManager again; when it is null,
     * callers' dereference throws and their catch blocks return null.
     */
    private static IBridgeProvider getBridgeProvider() {
        if (bridgeProvider == null) {
            bridgeProvider = QKServiceManager.getService(IBridgeProvider.class);
        }
        return bridgeProvider;
    }

    public static Context getContext() {
        try {
            return getBridgeProvider().getContext();
        } catch (Exception e) {
            Log.e(TAG, "hey! context not provided!");
            return null;
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            Log.e(TAG, "hey! IBridgeProvider not provided!");
            return null;
        }
    }

    public static IH5Bridge getH5Bridge() {
        try {
            return getBridgeProvider().getH5bridge();
        } catch (Exception e) {
            Log.e(TAG, "hey! IH5Bridge not provided!");
            return null;
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            Log.e(TAG, "hey! IBridgeProvider not provided!");
            return null;
        }
    }

    /**
     * An ordinary Exception here yields a fixed message string rather than null, while an
     * initializer error still yields null.
     */
    public static String getNativeId() {
        try {
            return getBridgeProvider().getNativeId();
        } catch (Exception e) {
            Log.e(TAG, "hey! getNativeId not provided!");
            return "业务忘记填 NativeId 了!";
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            Log.e(TAG, "hey! IBridgeProvider not provided!");
            return null;
        }
    }

    public static Class getWebViewActivityClass(int mode) {
        try {
            return getBridgeProvider().getWebViewActivityClassForIntent(mode);
        } catch (Exception e) {
            Log.e(TAG, "hey! WebViewActivityClass not provided!");
            return null;
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            Log.e(TAG, "hey! IBridgeProvider not provided!");
            return null;
        }
    }

    /**
     * Returns an empty string until another getter has cached the provider, even if one is
     * registered.
     */
    public static String getInnoPackageName() {
        if (bridgeProvider == null) {
            return "";
        }
        return bridgeProvider.getInnoPackageName();
    }

    // Instantiated reflectively from the ad SDK
    public static ICpcNativeProvider getCpcNativeProvider() {
        // While the field is null, each call builds a fresh instance by reflection without storing
        // it; a load or constructor failure logs and returns null.
        if (cpcNativeProvider == null) {
            try {
                return (ICpcNativeProvider) Class.forName("com.iclicash.advlib.ui.front.CpcAdApi").newInstance();
            } catch (Exception e) {
                Log.e(TAG, "hey! ICpcNativeProvider not provided!");
            } catch (ExceptionInInitializerError e) {
                e.printStackTrace();
                Log.e(TAG, "hey! ICpcNativeProvider not provided!");
            }
            return null;
        }
        return cpcNativeProvider;
    }

    // Instantiated reflectively from the ad SDK
    public static IBiddingAdProvider getBiddingAdProvider() {
        // Same scheme as getCpcNativeProvider: a new instance per call while unset, null on
        // failure.
        if (biddingAdProvider == null) {
            try {
                return (IBiddingAdProvider) Class.forName("com.iclicash.advlib.ui.front.BiddingAdApi").newInstance();
            } catch (Exception e) {
                Log.e(TAG, "hey! IBiddingAdProvider not provided!");
            } catch (ExceptionInInitializerError e) {
                e.printStackTrace();
                Log.e(TAG, "hey! IBiddingAdProvider not provided!");
            }
            return null;
        }
        return biddingAdProvider;
    }

}
