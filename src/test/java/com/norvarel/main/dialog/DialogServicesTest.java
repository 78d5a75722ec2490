package com.norvarel.main.dialog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.main.dialog.timer.TimerDialogServiceImpl;
import com.norvarel.main.dialog.user_guide.NewUserGuideServiceImpl;
import com.norvarel.main.dialog.user_guide.UserGuideService;
import com.norvarel.open.common.spi.FeatureServiceMarker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: the timer reward and new-user guide services, as callers find them through
 * QKServiceManager: each interface gives its registered implementation, one shared instance.
 * (Their first-commit classes hold no more than that: TimerDoubleDialog has only a protected
 * constructor with no context, and nothing creates it.)
 */
@RunWith(RobolectricTestRunner.class)
public class DialogServicesTest {

    @Test
    public void timerAndGuideServicesAreTheRegisteredSingletons() {
        // The timer service is looked up through the shared marker interface, so this holds only
        // while TimerDialogServiceImpl is what is registered for FeatureServiceMarker.
        FeatureServiceMarker timer = QKServiceManager.getService(FeatureServiceMarker.class);
        UserGuideService guide = QKServiceManager.getService(UserGuideService.class);
        assertTrue(timer instanceof TimerDialogServiceImpl);
        assertTrue(guide instanceof NewUserGuideServiceImpl);
        // A second lookup must return the very same object. A fresh instance per call fails
        // assertSame.
        assertSame(timer, QKServiceManager.getService(FeatureServiceMarker.class));
        assertSame(guide, QKServiceManager.getService(UserGuideService.class));
    }
}
