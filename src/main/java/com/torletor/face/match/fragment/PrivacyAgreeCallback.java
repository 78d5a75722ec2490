/*
 * Forwards the privacy service's completion callback to the held guide fragment, which then starts
 * its permission request.
 */
package com.torletor.face.match.fragment;

import com.norvarel.open.common.spi.privacy.PrivacyService;

public final class PrivacyAgreeCallback implements PrivacyService.PrivacyCallback {

    private final NewUserInfoGuideFragment fragment;

    PrivacyAgreeCallback(NewUserInfoGuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        fragment.startPermissionRequest();
    }

}
