/*
 * Default PlayerListener whose callbacks do nothing, so a subclass such as PlayTimer overrides
 * only the events it cares about. Most callbacks first offer the call to this class's static
 * MethodTrampoline with a method number, this and the boxed arguments. They return early when the
 * returned PatchSettings has skipCheck set and async clear; with no trampoline, or any other
 * result, they fall through to an empty body. The callbacks from onInfo on have no hook at all,
 * and overrides that don't call super never reach this class's hook.
 */
package com.norvarel.open.qbase.videoplayer.core;


import com.norvarel.qukan.patch.PatchSettings;
import android.net.Uri;

import com.norvarel.qukan.patch.MethodTrampoline;

import org.json.JSONObject;

/**
 * 播放器事件的默认空实现
 */
public class PlayerEventAdapter implements PlayerListener {
    /**
     * Static fields are per class, so setting this one affects only the methods declared in
     * PlayerEventAdapter, not the same-named fields of PlayTimer or BaseVideoController.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void onPlayerStateChanged(int playbackState) {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The int is boxed into an Integer inside the argument array, so a trampoline receives
            // parameters as objects in declaration order.
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6790, this,
                    new Object[]{new Integer(playbackState)}, void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Both dimensions are boxed and placed in the order width, height.
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6789, this,
                    new Object[]{new Integer(width), new Integer(height)}, void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onError(int what, String extra) {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // what is boxed, while extra goes in as the same String reference, null included.
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6783, this, new Object[]{new Integer(what), extra},
                    void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onProgressUpdate(long time, long duration) {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Both values are boxed as Long, time first and duration second.
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6786, this,
                    new Object[]{new Long(time), new Long(duration)}, void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onSourceChanged(Uri uri) {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The Uri reference is passed as is, null included.
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6787, this, new Object[]{uri}, void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onInfoReport(JSONObject info) {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The JSONObject reference itself goes into the array, not a copy of it.
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6798, this, new Object[]{info}, void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady) {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // playWhenReady is boxed as a Boolean before the call.
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6788, this,
                    new Object[]{new Boolean(playWhenReady)}, void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onBufferStart(int curBufferPosition) {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The buffer position is boxed as an Integer.
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6791, this,
                    new Object[]{new Integer(curBufferPosition)}, void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The visibility flag is boxed as a Boolean.
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6797, this,
                    new Object[]{new Boolean(isVisibleToUser)}, void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onMuteChanged(boolean mute) {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // The mute flag is boxed as a Boolean.
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6796, this, new Object[]{new Boolean(mute)},
                    void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    /**
     * PlayTimer overrides this without calling super, so for a PlayTimer this body and its hook
     * are never reached.
     */
    @Override
    public void onStart() {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6784, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onPause() {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6794, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onResume() {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6793, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onStop() {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6782, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    /**
     * After the hook the body is empty, so a subclass has to override this to react to
     * preparation.
     */
    @Override
    public void onPrepared() {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6785, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onCompletion() {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6792, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    /**
     * The hook gets an empty argument array because the callback takes no parameters.
     */
    @Override
    public void onRetry() {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6799, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onReplay() {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6800, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onRelease() {
        // No state is held here, so calling onRelease or onDestroy in either order, or more than
        // once, has no effect beyond the hook.
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6801, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        MethodTrampoline sMethodTrampoline = PlayerEventAdapter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6802, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
    }

    /**
     * From here on, callbacks have no trampoline check and no body; overriding them is the only
     * way to react to these events.
     */
    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onFirstFrameStart() {
    }

    /**
     * PlayTimer overrides this to reopen its interval after buffering.
     */
    @Override
    public void onLoadEnd(int state) {
    }

    @Override
    public void onSeekStart() {
    }

    @Override
    public void onProgressNeeded(boolean progressNeeded) {
    }

    @Override
    public void onIntercepted() {
    }

    @Override
    public void onScreenFullChanged(boolean isFull) {
    }

    @Override
    public void onPlayFinished(boolean firstFrameShown) {
    }

    /**
     * Because this class is concrete, any method added to PlayerListener needs a body here as
     * well.
     */
    @Override
    public void onPlayerReset() {
    }
}
