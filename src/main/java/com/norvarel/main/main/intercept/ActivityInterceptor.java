/*
 * Callback contract taking an activity and bundle, returning a boolean.
 */
package com.norvarel.main.main.intercept;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityInterceptor {
    boolean intercept(Activity target, Bundle bundle);
}
