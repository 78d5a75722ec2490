package com.iclicash.advlib.core;

import android.app.Activity;

/**
 * Stand-in for a loaded ad of the ad SDK (the SDK is not available; no ad is ever loaded).
 */
public interface IMultiAdObject {

    void showRewardVideo(Activity activity);
}
