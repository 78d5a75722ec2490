/*
 * Adapts a privacy-service callback to the privacy manager's callback type, so that onDecided
 * hands the wrapped callback to PrivacyServiceImpl.notifyCallback, which calls its onComplete.
 */
package com.norvarel.main.provider;

import com.norvarel.main.privacy.PrivacyManager;
import com.norvarel.open.common.spi.privacy.PrivacyService;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class PrivacyCallbackAdapter implements PrivacyManager.PrivacyCallback {
    /**
     * May be null; notifyCallback ignores a null callback.
     */
    private final PrivacyService.PrivacyCallback callback;

    PrivacyCallbackAdapter(PrivacyService.PrivacyCallback callback) {
        this.callback = callback;
    }

    public static MethodTrampoline sMethodTrampoline;



    @Override
    public void onDecided() {
        // A set trampoline whose settings have skipCheck true and async false ends the call here,
        // and the wrapped callback is then not notified.
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3019, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        PrivacyServiceImpl.notifyCallback(callback);
    }
}
