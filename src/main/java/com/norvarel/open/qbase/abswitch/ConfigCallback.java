/*
 * Result listener for a switch-config fetch: loaded model or error.
 */
package com.norvarel.open.qbase.abswitch;

import com.norvarel.open.qbase.abswitch.model.AppConfigModel;

public interface ConfigCallback {
    void onLoaded(AppConfigModel configModel);

    void onError();
}
