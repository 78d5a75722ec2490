/*
 * Publishes the upgrade state as a sticky EventBus event, so subscribers that register later still
 * receive the latest value. Each call first clears the previous sticky UpgradeFlag.
 */
package com.norvarel.open.common.upgrade;

import org.greenrobot.eventbus.EventBus;

public class UpgradeEventPoster {

    /**
     * Two shared instances are reused, so posting allocates nothing.
     */
    private static final UpgradeFlag trueFlag = new UpgradeFlag(true);
    private static final UpgradeFlag falseFlag = new UpgradeFlag(false);

    public static void postUpgradeState(boolean show) {
        if (show) {
            EventBus eventBus = EventBus.getDefault();
            // Removes any older sticky flag before posting, so only the new value remains stored.
            eventBus.removeStickyEvent(UpgradeFlag.class);
            eventBus.postSticky(trueFlag);
        } else {
            EventBus eventBus = EventBus.getDefault();
            eventBus.removeStickyEvent(UpgradeFlag.class);
            eventBus.postSticky(falseFlag);
        }
    }
}
