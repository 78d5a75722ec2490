package com.norvarel.open.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.norvarel.open.utils.IdentifierStore;
import com.norvarel.platform.quid.QuidProvider;
import com.norvarel.qukan.lib.statistic.StatisticParams;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 29: the device ids after the app's start. The quid is made once, kept in the app's files and
 * handed to the report params; the OAID that the identifier SDK stored is read back through the
 * app's OaidContentProvider when the in-memory model holds none (the SDK stand-in supports no
 * device, as on such phones).
 */
@RunWith(RobolectricTestRunner.class)
public class JFIdentifierManagerTest {

    @Test
    public void quidIsKeptAndStoredOaidComesThroughTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();

        String quid = QuidProvider.getQuid(app);
        assertTrue(quid, quid.matches("[0-9a-fA-F]{32}"));
        assertEquals(quid, StatisticParams.getQuid(app));
        // Kept in the app's files, so the next start reads the same id back.
        assertTrue("files/libquid.so holds the quid", new File(app.getFilesDir(), "libquid.so").isFile());

        JFIdentifierManager manager = JFIdentifierManager.getInstance();
        assertNotNull("the cold start hands the context over", manager.getContext());
        // What the identifier SDK's callback stores, with the context the start handed over.
        IdentifierStore.saveOaid(manager.getContext(), "oaid-123");
        IdentifierStore.saveVaid(manager.getContext(), "vaid-456");
        assertEquals("oaid-123", manager.getOaid());
        assertEquals("vaid-456", manager.getVaid());
    }
}
