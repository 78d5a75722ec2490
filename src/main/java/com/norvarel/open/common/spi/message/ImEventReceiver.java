/*
 * Base IMEventReceiver whose handlers all do nothing, so a listener can extend it and override
 * only the chat events it needs; MessageService.addListener and setDelegate take this type. Each
 * handler first reads the static sMethodTrampoline. When it is set, the handler passes its
 * arguments to invoke along with its own numeric identifier, and that call is the handler's only
 * effect.
 */
package com.norvarel.open.common.spi.message;

import com.brinotia.innotechchat.callback.IMEventReceiver;
import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.SendResponse;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * IMEventReceiver with empty handlers.
 */
public class ImEventReceiver implements IMEventReceiver {

    /**
     * Shared by every instance and read once into a local per call; while it stays null, every
     * handler returns at once without doing anything.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Each override below follows this one shape, differing only in its identifier and the
     * arguments it forwards.
     */
    @Override
    public void onNotifyResponse(com.brinotia.innotechchat.data.Thread t) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // Returning here or falling through ends the same way, since the body after the check
            // is empty; the skipCheck and async flags change nothing in this class.
            PatchSettings settings = methodTrampoline.invoke(1, 5189, this, new Object[]{t}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }

    }

    @Override
    public void onThreadMsgsResponse(ThreadMsgsResponse resp) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5192, this, new Object[]{resp}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }

    }

    /**
     * The thread and the flag are forwarded in their parameter order.
     */
    @Override
    public void onNotifyDataUpdateThreadOffset(com.brinotia.innotechchat.data.Thread t, boolean isSelfThread) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The boolean is boxed because invoke takes its arguments as an Object array.
            PatchSettings settings = methodTrampoline.invoke(1, 5191, this, new Object[]{t, new Boolean(isSelfThread)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }

    }

    @Override
    public void onGetThreadPeerOffsetResponse(GetThreadOffsetResponse resp) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5190, this, new Object[]{resp}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }

    }

    @Override
    public void onSend(SendResponse resp) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5193, this, new Object[]{resp}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }

    }

    @Override
    public void onRecallMsg(Msg msg) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5194, this, new Object[]{msg}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }

    }

    @Override
    public void onMute(String s, boolean b) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // Same boxing as above: the string comes first, then the wrapped boolean.
            PatchSettings settings = methodTrampoline.invoke(1, 5196, this, new Object[]{s, new Boolean(b)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }

    }

    @Override
    public void onKick(String s) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5197, this, new Object[]{s}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }

    }

    @Override
    public void onNotifyOnly(Msg m) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5198, this, new Object[]{m}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }

    }

    @Override
    public void onNotifyRoomMsg(Msg m) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5199, this, new Object[]{m}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }

    }

    /**
     * The JSON string is forwarded as is, without parsing.
     */
    @Override
    public void onExtendInfoUpdate(String json) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5195, this, new Object[]{json}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }

    }

}
