/*
 * Receives an ad request's events: loaded, shown, clicked, closed, reward changes, and failure.
 */
package com.norvarel.open.common.spi.ad;

/**
 * 广告加载回调
 */
public interface AdCallback {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onRewardChanged(boolean rewarded);

    void onAdFailed(int errorCode, String errorMessage);
}
