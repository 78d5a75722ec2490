package com.iclicash.advlib.core;

import android.os.Bundle;

/**
 * Stand-in for the ad SDK's request parameters (the SDK is not available): holds what the app
 * sets on a request.
 */
public class AdRequestParam {

    private String adslotID;
    private int adType;
    private int bannerWidth;
    private int bannerHeight;
    private ADLoadListener adLoadListener;
    private ADRewardVideoListener adRewardVideoListener;
    private Bundle extraBundle;

    public String getAdslotID() {
        return adslotID;
    }

    public int getAdType() {
        return adType;
    }

    public ADLoadListener getAdLoadListener() {
        return adLoadListener;
    }

    public ADRewardVideoListener getAdRewardVideoListener() {
        return adRewardVideoListener;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adObject);

        void onAdFailed(String errorMsg);
    }

    public interface ADRewardVideoListener {
        void onAdShow(Bundle bundle);

        void onAdClick(Bundle bundle);

        void onAdClose(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onVideoError(Bundle bundle);

        void onReward(Bundle bundle);

        void onSkippedVideo(Bundle bundle);
    }

    public static class Builder {
        private final AdRequestParam param = new AdRequestParam();

        public Builder adslotID(String adslotID) {
            param.adslotID = adslotID;
            return this;
        }

        public Builder adType(int adType) {
            param.adType = adType;
            return this;
        }

        public Builder bannerSize(int width, int height) {
            param.bannerWidth = width;
            param.bannerHeight = height;
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            param.adLoadListener = listener;
            return this;
        }

        public Builder adRewardVideoListener(ADRewardVideoListener listener) {
            param.adRewardVideoListener = listener;
            return this;
        }

        public Builder extraBundle(Bundle bundle) {
            param.extraBundle = bundle;
            return this;
        }

        public AdRequestParam build() {
            return param;
        }
    }
}
