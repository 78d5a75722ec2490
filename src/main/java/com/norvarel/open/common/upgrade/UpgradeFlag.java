/*
 * A boolean holder that UpgradeEventPoster posts as its sticky upgrade-state event.
 */
package com.norvarel.open.common.upgrade;

public class UpgradeFlag {
    private boolean value;

    public UpgradeFlag(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
