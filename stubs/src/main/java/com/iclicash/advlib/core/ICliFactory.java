package com.iclicash.advlib.core;

import android.content.Context;

/**
 * Stand-in for the ad SDK's factory (the SDK is not available). It hands out an ad request that
 * loads no ad: every request is answered with a failure.
 */
public class ICliFactory {

    private static ICliFactory sInstance;

    private final Context context;
    private final String config;

    private ICliFactory(Context context, String config) {
        this.context = context;
        this.config = config;
    }

    public static synchronized ICliFactory obtainInstance(Context context, String config) {
        if (sInstance == null) {
            sInstance = new ICliFactory(context, config);
        }
        return sInstance;
    }

    public IMultiAdRequest createNativeMultiAdRequest() {
        return new IMultiAdRequest() {
            @Override
            public void invokeADV(AdRequestParam param) {
                if (param != null && param.getAdLoadListener() != null) {
                    param.getAdLoadListener().onAdFailed("ad sdk not available");
                }
            }
        };
    }
}
