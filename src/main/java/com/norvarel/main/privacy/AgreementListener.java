/*
 * Adapts the tips dialog's ClickCallback to a PrivacyCallback, handing each click to
 * PrivacyManager.invokeCallback together with the stored, possibly null, callback.
 */
package com.norvarel.main.privacy;

import com.norvarel.open.common.dialog.ClickCallback;

public final class AgreementListener implements ClickCallback {
    private final PrivacyManager.PrivacyCallback callback;

    AgreementListener(PrivacyManager.PrivacyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(Boolean agree) {
        PrivacyManager.invokeCallback(callback, agree);
    }
}
