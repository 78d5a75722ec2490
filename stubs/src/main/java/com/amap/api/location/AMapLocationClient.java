/*
 * Stand-in for the AMap location SDK (not served by Maven Central): only the members the app's
 * code calls. The fix is the newest one Android's LocationManager holds among its enabled
 * providers; the address comes from Android's Geocoder when one is present.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/** Locates the device and hands the result to its listener on the main thread. */
public class AMapLocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Looks for a fix off the main thread (the address lookup may do I/O), then reports it once. */
    public void startLocation() {
        // Reports exactly once, whatever isOnceLocation says; the real SDK keeps reporting until
        // it is stopped unless once-location is set.
        final AMapLocationClientOption opt = option;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = locate(opt);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AMapLocationListener l = listener;
                        if (l != null) {
                            l.onLocationChanged(result);
                        }
                    }
                });
            }
        }, "amap-location");
        worker.start();
    }

    /**
     * Only takes the newest last-known fix and never asks for a fresh one, unlike the real SDK,
     * which locates anew.
     */
    private AMapLocation locate(AMapLocationClientOption opt) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "location service unavailable");
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location == null || (!opt.isMockEnable() && location.isFromMockProvider())) {
                    continue;
                }
                if (best == null || location.getTime() > best.getTime()) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
        }
        if (best == null) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location fix available");
        }
        AMapLocation result = new AMapLocation(best);
        result.setLocationType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        result.setLocationDetail(best.getProvider());
        if (opt.isNeedAddress()) {
            fillAddress(result);
        }
        return result;
    }

    private void fillAddress(AMapLocation result) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(result.getLatitude(), result.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address a = addresses.get(0);
            result.setAddress(nullToEmpty(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null));
            result.setCountry(nullToEmpty(a.getCountryName()));
            result.setProvince(nullToEmpty(a.getAdminArea()));
            result.setCity(nullToEmpty(a.getLocality()));
            result.setDistrict(nullToEmpty(a.getSubLocality()));
            result.setStreet(nullToEmpty(a.getThoroughfare()));
            result.setStreetNum(nullToEmpty(a.getSubThoroughfare()));
            result.setPoiName(nullToEmpty(a.getFeatureName()));
            // This stub puts the postal code in adCode; in AMap, adCode is the administrative
            // division code.
            result.setAdCode(nullToEmpty(a.getPostalCode()));
        } catch (Exception e) {
            // The fix stands without an address.
        }
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation result = new AMapLocation("amap");
        result.setErrorCode(code);
        result.setErrorInfo(info);
        return result;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
