/*
 * Provides the device position in two ways. loadCachedLocation returns latitude and longitude kept
 * in static fields, loading each one from preferences whenever it is zero. requestLocation asks
 * every enabled provider for its last known location, keeps the one with the smallest accuracy
 * radius and copies it into a LocationFix. During that scan the shared locationListener is
 * registered on each provider and removed again afterwards; its callbacks do nothing beyond the
 * trampoline check. Every method first consults the trampoline and returns its payload when
 * skipCheck is set and async is clear.
 */
package com.norvarel.framework.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class LocationHelper {

    /**
     * Process-wide caches in which 0 means not yet loaded; only loadCachedLocation writes them,
     * and only from preferences.
     */
    private static double cachedLongitude;
    private static double cachedLatitude;
    // 热修复补丁跳板
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 加载缓存 location
     *
     * @param context
     * @return double[] key1:latitude key2:longitude
     */
    public static double[] loadCachedLocation(Context context) {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // This is a static method, so the trampoline gets a null receiver; its payload is
            // returned as the array.
            PatchSettings patchResult = trampoline.invoke(9, 656, null, new Object[]{context}, double[].class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (double[]) patchResult.payload;
            }
        }

        double lat;
        // A stored latitude of exactly 0 looks unloaded, so it is read from preferences again on
        // every call.
        if (cachedLatitude != 0) {
            lat = cachedLatitude;
        } else {
            lat = (double) PreferenceUtil.getValue(context, "key_latitude", (double) 0);
            cachedLatitude = lat;
        }

        double lon;
        if (cachedLongitude != 0) {
            lon = cachedLongitude;
        } else {
            lon = (double) PreferenceUtil.getValue(context, "key_longitude", (double) 0);
            cachedLongitude = lon;
        }

        // The order is latitude then longitude; with nothing stored the result is {0.0, 0.0}.
        double[] out = {lat, lon};

        return out;
    }

    public static LocationFix requestLocation() {

        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 657, null, new Object[0], LocationFix.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (LocationFix) patchResult.payload;
            }
        }

        Location bestLocation = null;

        try {
            LocationManager locationManager = (LocationManager) App.get().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // Only enabled providers are listed, for example gps and network when both are on.
                List<String> providers = locationManager.getProviders(true);
                if (providers != null) {
                    for (String provider : providers) {
                        // Registration uses a 1000 ms minimum interval and a 0 m minimum distance,
                        // and it lasts only until removeUpdates below.
                        locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
                        Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                        // A smaller accuracy value is a tighter radius. With network at 40 m and
                        // then gps at 12 m, gps wins; on a tie the earlier provider is kept.
                        if (lastKnownLocation != null && (bestLocation == null || (lastKnownLocation.getAccuracy() < bestLocation.getAccuracy()))) {
                            bestLocation = lastKnownLocation;
                        }
                    }
                }
            }
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bestLocation != null) {
            try {
                LocationFix fix = new LocationFix();
                fix.latitude = bestLocation.getLatitude();
                fix.longitude = bestLocation.getLongitude();
                fix.accuracy = bestLocation.getAccuracy();
                fix.altitude = bestLocation.getAltitude();
                // No separate estimate is computed; this duplicates accuracy.
                fix.accuracyEstimate = bestLocation.getAccuracy();

                return fix;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when no provider had a last known location.
        return null;
    }

    /**
     * A static listener shared by every requestLocation call, so removeUpdates removes it from all
     * providers at once.
     */
    static LocationListener locationListener = new LocationListener() {
        // 热修复补丁跳板
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void onLocationChanged(Location location) {

            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 662, this, new Object[]{location}, void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 661, this, new Object[]{provider}, void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 660, this, new Object[]{provider}, void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                // The int status is boxed to fit the Object[] argument array.
                PatchSettings patchResult = trampoline.invoke(1, 659, this, new Object[]{provider, new Integer(status), extras}, void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
        }
    };
}
