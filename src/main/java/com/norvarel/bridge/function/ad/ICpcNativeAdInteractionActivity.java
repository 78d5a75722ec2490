package com.norvarel.bridge.function.ad;

import android.view.ViewGroup;

/**
 * A page host that shows native ads: the provider adds them to the root view and reports back
 * through the callbacks.
 */
public interface ICpcNativeAdInteractionActivity {

    ViewGroup getRootView();

    /**
     * This is the same pair that AdShowResult carries to the page's onAdLoadResult handler.
     */
    void onAdLoadResult(int reqState, int adGroupId);

    void onVideoComplete();

    void onExitWhenVideoNotComplete();
}
