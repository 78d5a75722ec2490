/*
 * Links each queued popup back to its PopManager: the manager's field initializer creates one
 * instance with create(this), insertSorted attaches it to every queued popup, and onShow forwards
 * the activity and popup to PopManager.showNext, which removes that popup and shows the next
 * fitting one. create and onShow each let the static trampoline replace the callback or skip
 * forwarding when its settings have skipCheck set without async.
 */
package com.norvarel.qukan.pop;

import android.app.Activity;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ShowNextCallback implements PopCandidate.PopCallback {
    public static MethodTrampoline sMethodTrampoline;

    private final PopManager manager;

    private ShowNextCallback(PopManager manager) {
        this.manager = manager;
    }

    public static PopCandidate.PopCallback create(PopManager manager) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(9, 11266, null, new Object[]{manager}, PopCandidate.PopCallback.class);
            if (_settings.skipCheck && !_settings.async) {
                return (PopCandidate.PopCallback) _settings.payload;
            }
        }
        return new ShowNextCallback(manager);
    }

    @Override
    public void onShow(Activity activity, PopCandidate pop) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(1, 11265, this, new Object[]{activity, pop}, void.class);
            if (_settings.skipCheck && !_settings.async) {
                return;
            }
        }
        manager.showNext(activity, pop);
    }
}
