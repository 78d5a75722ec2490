package com.belratia.sdk.api.config;

import android.content.Context;

/**
 * Starts the ad SDK. The third-party ad SDK behind it is a stand-in here that loads no ad, so
 * starting only keeps the settings.
 */
public class TTObSdk {

    private static TTObConfig config;

    /**
     * Only stores the settings. A later call replaces the earlier ones.
     */
    public static void init(Context context, TTObConfig obConfig) {
        config = obConfig;
    }
}
