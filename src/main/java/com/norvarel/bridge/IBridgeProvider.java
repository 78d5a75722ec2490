/*
 * Contract the host registers with QKServiceManager; BridgeApi forwards each static query to one
 * instance.
 */
package com.norvarel.bridge;

import android.content.Context;

import com.norvarel.bridge.base.IH5Bridge;

public interface IBridgeProvider {
    Context getContext();

    IH5Bridge getH5bridge();

    String getNativeId();

    Class getWebViewActivityClassForIntent(int mode);

    String getInnoPackageName();
}
