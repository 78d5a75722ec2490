/*
 * Holds the update check endpoint: a debug or release base address plus the update path.
 */
package com.norvarel.open.common.upgrade;

import com.norvarel.open.common.base.BaseApplication;

public class UpgradeConfig {


    public static final String baseUrl = BaseApplication.isDebug() ?
            "http://upgrade-test.example" : "https://upgrade.example";
    /**
     * Not final, so it can be reassigned; checkUpgrade reads it on each call.
     */
    public static  String upgradeUrl = baseUrl + "/app/update/" + 142;
}
