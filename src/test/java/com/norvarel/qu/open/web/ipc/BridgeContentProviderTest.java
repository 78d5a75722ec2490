package com.norvarel.qu.open.web.ipc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * IPC (job 37) as a web page's side process reaches the main process: it asks the manifest's
 * BridgeContentProvider for the bridge binder, then runs a bridge API through the binder's
 * callMajor and gets the API's answer through its callback. (No API carries @QMultiProcessApi, so
 * no page of this app takes this road yet; an API that needs its page's context can't run here.)
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeContentProviderTest {

    @Test
    public void sideProcessGetsBinderAndRunsBridgeApiInMainProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lets work posted during application start run before the provider is called.
        shadowOf(Looper.getMainLooper()).idle();
        Bundle bundle = app.getContentResolver().call(
                Uri.parse("content://" + app.getPackageName() + ".web.bridge.ipc/ipc"), "ipc", null, null);
        assertNotNull(bundle);
        // Without this class loader the bundle cannot unparcel ParcelableBinder.
        bundle.setClassLoader(ParcelableBinder.class.getClassLoader());
        ParcelableBinder parcel = bundle.getParcelable("ipc_parcelable_binder");
        IBinderProcedure procedure = IBinderProcedure.Stub.asInterface(parcel.getBinder());

        AtomicReference<String> answer = new AtomicReference<>();
        // The first argument names the calling process as "<package>:web". The JSON has the same
        // shape as a page's bridge call.
        procedure.callMajor(app.getPackageName() + ":web", "syncMethodExample", "{\"data\":{},\"_dscbstub\":\"cb1\"}",
                new BridgeCallBack() {
                    @Override
                    public void onComplete(String uuid, boolean isSuccess, String result) {
                        answer.set(result);
                    }
                });
        // The answer comes through the callback later; poll for up to 5 s while pumping the main
        // looper.
        long end = System.currentTimeMillis() + 5_000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(answer.get());
        assertTrue(answer.get(), answer.get().contains("true"));
    }
}
