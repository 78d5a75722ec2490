package com.iclicash.advlib.core;

/**
 * Stand-in for the ad SDK's ad request (the SDK is not available).
 */
public interface IMultiAdRequest {

    void invokeADV(AdRequestParam param);
}
