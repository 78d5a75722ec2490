/*
 * Stand-in for the AMap location SDK (not served by Maven Central): only the members the app's
 * code calls. The fix comes from Android's own LocationManager.
 */
package com.amap.api.location;

/** Receives each location result (or failure) of an AMapLocationClient. */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
