package com.norvarel.framework.common.mvp;

import android.app.Activity;

/**
 * A screen a presenter drives.
 */
public interface IMvpView {
    Activity getHostActivity();
}
