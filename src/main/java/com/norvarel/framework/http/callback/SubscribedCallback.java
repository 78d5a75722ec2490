package com.norvarel.framework.http.callback;

import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribedCallback extends ResultCallback {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Never set to true, so only event.done decides when to unregister.
     */
    private boolean finished;

    // 当onProgress是读取流priority要是MAIN

    public SubscribedCallback() {
        // Each instance registers itself on the default EventBus and stays registered until
        // unregister runs.
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        MethodTrampoline trampoline = SubscribedCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1649, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCompleted() {
        MethodTrampoline trampoline = SubscribedCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1651, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onFailed(APIStatus failed) {
        // A failed request gets neither success nor a done event, so it ends the subscription here.
        unregister();
    }

    @Override
    public void onSuccess(Object o) {
        MethodTrampoline trampoline = SubscribedCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1650, this, new Object[]{o}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Success ends the subscription; progress events posted after it are no longer received.
        unregister();
    }

    /**
     * Delivered on the main thread, so onProgress here may touch the UI. Every registered callback
     * gets each posted event, so it takes only those of its own request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProgressUpdateEvent event) {
        MethodTrampoline trampoline = SubscribedCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1652, this, new Object[]{event}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (event.source != this) {
            return;
        }
        onProgress(event);
        // The first done event unregisters; any later event reaching this method would try to
        // unregister again.
        if (event.done && !finished) {
            unregister();
        }
    }
}
