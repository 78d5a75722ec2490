/*
 * Relays chat thread callbacks onto app-wide event channels: each message goes to the default
 * EventBus unchanged, and each offset update goes through EventPoster.postThreadOffset. As
 * elsewhere, a set sMethodTrampoline whose result has skipCheck true and async false stops the
 * method before anything is posted.
 */
package com.torletor.base;

import com.brinotia.innotechchat.callback.ThreadUpdateCallback;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.UpdateThreadOffsetResponse;
import com.norvarel.open.common.utils.EventPoster;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import org.greenrobot.eventbus.EventBus;

public class ThreadUpdateDispatcher implements ThreadUpdateCallback {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void onUpdateByMsg(Msg msg) {
        MethodTrampoline methodTrampoline = ThreadUpdateDispatcher.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13407, this, new Object[]{msg}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Posted on the default bus instance, so only subscribers registered there for the Msg
        // type receive it.
        EventBus.getDefault().post(msg);
    }

    @Override
    public void onUpdateOffset(UpdateThreadOffsetResponse response) {
        MethodTrampoline methodTrampoline = ThreadUpdateDispatcher.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 13408, this, new Object[]{response}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        EventPoster.postThreadOffset(response);
    }
}
