/*
 * Serves privacy consent as a singleton PrivacyService by delegating to the PrivacyManager
 * singleton. init asks the manager to show tips when needed and wraps the caller's callback in a
 * PrivacyCallbackAdapter, whose onDecided later comes back through notifyCallback. isAgreed
 * reports agreement as the inverse of whether tips are still due. Each public method first offers
 * the call to the static trampoline, which can end it early.
 */
package com.norvarel.main.provider;

import android.content.Context;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.main.privacy.PrivacyManager;
import com.norvarel.open.common.spi.privacy.PrivacyService;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@QkServiceDeclare(api = PrivacyService.class, singleton = true)
public class PrivacyServiceImpl implements PrivacyService {
    public static MethodTrampoline sMethodTrampoline;



    @Override
    public void init(Context appContext, PrivacyCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3016, this, new Object[]{appContext, callback}, void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        PrivacyManager.getInstance().showTipsIfNeeded(appContext, new PrivacyCallbackAdapter(callback));
    }

    @Override
    public boolean isAgreed() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3017, this, new Object[0], boolean.class);
            // On this early exit the answer comes from the settings' payload, not from the
            // manager.
            if (settings.skipCheck && !settings.async)
                return (Boolean) settings.payload;
        }
        // Agreed exactly when the manager no longer wants to show tips.
        return !PrivacyManager.getInstance().shouldShowTips();
    }

    @Override
    public void showDialog() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3018, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        PrivacyManager.getInstance().showDialog();
    }

    /**
     * Accepts null and then does nothing; otherwise onComplete fires once per call.
     */
    static final void notifyCallback(PrivacyCallback callback) {
        if (callback != null)
            callback.onComplete();
    }
}
