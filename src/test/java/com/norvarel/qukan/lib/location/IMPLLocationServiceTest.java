package com.norvarel.qukan.lib.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Location (job 35): a client binds the manifest's IMPLLocationService and registers a callback;
 * the location SDK stand-in reads Android's LocationManager, which holds a GPS fix here, and the
 * service hands it on as a MapLocationModel. A second caller that registers while the first fix is
 * pending gets the same result and starts no second request. (Nothing in the app binds this
 * service yet; a client binds it as below.)
 */
@RunWith(RobolectricTestRunner.class)
public class IMPLLocationServiceTest {

    @Test
    public void boundServiceReportsDeviceFixToEveryWaitingCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The fine-location grant and the enabled GPS provider are what let LocationManager hand
        // out the simulated fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);

        IMPLLocationService service = Robolectric.buildService(IMPLLocationService.class).create().get();
        // onBind is called directly, so no ServiceConnection is involved.
        IBinder binder = service.onBind(new Intent(app, IMPLLocationService.class));
        // With the service's interface descriptor, queryLocalInterface returns the in-process
        // LocationService itself, not a proxy. The string must match that descriptor exactly.
        LocationService location = (LocationService) binder.queryLocalInterface("com.norvarel.qukan.lib.location.ILocationService");
        List<MapLocationModel> got = new ArrayList<>();
        location.registerCallback(collect(got));
        // Registered before any idling, so the first request is still pending. Both callbacks must
        // then receive the very same model.
        location.registerCallback(collect(got));

        long end = System.currentTimeMillis() + 5_000;
        // Poll for up to 5 s, pumping the main looper, until both callbacks have fired.
        while (got.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, got.size());
        MapLocationModel model = got.get(0);
        assertNotNull(model);
        assertSame(model, got.get(1));
        // The model has no getters: a client reads what it carries as the app logs it.
        String text = model.toString();
        // The match depends on toString's exact field order and formatting; 8f prints as "8.0".
        assertTrue(text, text.contains("latitude=31.2304, longitude=121.4737, accuracy=8.0,"));
        assertTrue(text, text.contains("locationType='1', locationDetail='gps'"));
    }

    private static LocationCallback collect(List<MapLocationModel> into) {
        return new LocationCallback.LocationCallbackStub() {
            @Override
            public void onLocationChanged(MapLocationModel model) {
                into.add(model);
            }

            @Override
            public IBinder asBinder() {
                // The callback stub serves as its own binder.
                return this;
            }
        };
    }
}
