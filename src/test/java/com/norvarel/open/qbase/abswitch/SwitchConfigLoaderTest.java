package com.norvarel.open.qbase.abswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 33: a switch changed on the flag server (/admin/flag) reaches the app through the fetch the
 * cold start makes (SwitchConfigLoader.fetchConfig, /v1/getFlags) and is read through the
 * registered SwitchManager, config and experiment id included.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchConfigLoaderTest {

    @Test
    public void flagSetOnTheServerIsReadAfterTheFetch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SwitchManager manager = QKServiceManager.getService(SwitchManager.class);
        // Absent before the flag is set, so a value found later can only come from this fetch.
        assertNull(manager.getFeature("k7_job33_switch"));

        setFlag("k7_job33_switch", 1, "4711", "{\"limit\":3}");
        SwitchConfigLoader.fetchConfig(app);

        // The loop asserts inside, so a flag that never arrives fails at the 10 s deadline.
        long end = System.currentTimeMillis() + 10_000;
        FeaturesItemModel feature;
        while ((feature = manager.getFeature("k7_job33_switch")) == null) {
            assertTrue("the flag never arrived", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(1, feature.enable);
        assertEquals("4711", feature.useExpId);
        // The posted body comes back as the feature's config object.
        assertEquals(3, feature.getConfig().get("limit").getAsInt());
    }

    private static void setFlag(String name, int enable, String exp, String config) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("stub.server") + "/admin/flag?name=" + name
                + "&enable=" + enable + "&exp=" + exp).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(config.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The flag server answers a stored flag with code 0.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":0"));
        }
    }
}
