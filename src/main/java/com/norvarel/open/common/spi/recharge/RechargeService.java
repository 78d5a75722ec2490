/*
 * Declares one operation that starts a recharge flow from an Activity.
 */
package com.norvarel.open.common.spi.recharge;

import android.app.Activity;

public interface RechargeService {

    void startRecharge(Activity activity);
}
