/*
 * Click listener that hands the clicked View to the held UserInfoActivity's onNickNameClick. An
 * installed static hook whose result has skipCheck set and async clear suppresses the forward.
 */
package com.norvarel.person.biz.user;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ViewClickListener implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;
    private final UserInfoActivity activity;

    ViewClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 7443, this, new Object[]{v}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        activity.onNickNameClick(v);
    }
}
