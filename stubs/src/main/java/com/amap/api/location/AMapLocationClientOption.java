/*
 * Stand-in for the AMap location SDK (not served by Maven Central): only the members the app's
 * code calls.
 */
package com.amap.api.location;

/** How an AMapLocationClient locates. */
public class AMapLocationClientOption {

    /** Which sources a fix may come from. */
    public enum AMapLocationMode {
        /** Satellite and network. */
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean onceLocation = false;
    private boolean onceLocationLatest = false;
    private boolean mockEnable = true;
    private long httpTimeOut = 30000L;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    /** Whether the result carries a street address (looked up with Android's Geocoder). */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    /** One fix, then the client stops. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    /** With one fix: take the newest fix any provider has. */
    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    public boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }

    /** Whether fixes from mock providers are accepted. */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public boolean isMockEnable() {
        return mockEnable;
    }

    /**
     * This stub's client never reads this value; the real SDK uses it as the timeout for its
     * network location requests.
     */
    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }

    public long getHttpTimeOut() {
        return httpTimeOut;
    }
}
