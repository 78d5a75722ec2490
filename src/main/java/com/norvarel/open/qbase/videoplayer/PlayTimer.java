/*
 * Measures how long a video has actually played, in milliseconds of SystemClock.elapsedRealtime().
 * Player callbacks inherited from PlayerEventAdapter drive it: start, resume, load end and
 * visibility change call start(), which opens an interval, while state change, buffering,
 * play-when-ready change, pause, stop and error call pause(), which adds the open interval to
 * accumulatedTime. startTime doubles as the running flag, with zero meaning no interval is open.
 * getPlayDuration() combines the two, using the playing state from the PlaybackStateProvider given
 * to the constructor.
 */
package com.norvarel.open.qbase.videoplayer;


import com.norvarel.qukan.patch.PatchSettings;
import android.os.SystemClock;

import com.norvarel.open.qbase.videoplayer.core.PlaybackStateProvider;
import com.norvarel.open.qbase.videoplayer.core.PlayerEventAdapter;
import com.norvarel.qukan.patch.MethodTrampoline;

public class PlayTimer extends PlayerEventAdapter {
    /**
     * Static hook checked by every method here except the constructor and onLoadEnd; each method
     * reads it once into a local so the null check and the invoke call see the same reference. It
     * is a separate field from PlayerEventAdapter.sMethodTrampoline.
     */
    public static MethodTrampoline sMethodTrampoline;
    //开始时间
    private long startTime;
    //累计播放时间
    public long accumulatedTime;

    /**
     * Only isPlaying() is asked of it; when it is null, getPlayDuration() returns 0 whatever has
     * been accumulated.
     */
    private PlaybackStateProvider playbackState;

    public PlayTimer(PlaybackStateProvider playbackState) {
        this.playbackState = playbackState;
    }

    public void start() {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // If the returned PatchSettings has skipCheck set and async clear, the method returns
            // before touching startTime; for any other result the normal body runs after the call.
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6696, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
        // A second start() without a pause in between keeps the running interval. Time since the
        // earlier start() stays counted.
        if (startTime == 0) {
            // elapsedRealtime() counts milliseconds since boot, including deep sleep, so an
            // interval keeps growing while the device sleeps.
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6697, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
        // Only an open interval is added, and startTime is then reset, so repeated pause events
        // don't count the same time twice. Example: start at 5000 and pause at 8000 add 3000, and
        // a second pause adds nothing.
        if (startTime > 0) {
            accumulatedTime += SystemClock.elapsedRealtime() - startTime;
            startTime = 0;
        }
    }

    /**
     * Covers closed intervals only; time since a start() that has not yet been paused is not
     * included.
     */
    private long getAccumulatedTime() {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(2, 6698, this, new Object[0], long.class);
            if (proxy.skipCheck && !proxy.async) {
                return ((Long) proxy.payload).longValue();
            }
        }
        return accumulatedTime;
    }

    /**
     * 获取当前累计播放时间
     */
    public long getPlayDuration() {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6699, this, new Object[0], long.class);
            if (proxy.skipCheck && !proxy.async) {
                return ((Long) proxy.payload).longValue();
            }
        }
        // Playing selects closed plus open time; not playing selects closed time only, so an
        // interval still open while isPlaying() is false is left out. Example: accumulatedTime
        // 3000 with an interval open since 10000 gives 3000 when isPlaying() is false.
        return playbackState != null ? playbackState.isPlaying() ? getElapsedTime() : getAccumulatedTime() : 0;
    }

    @Override
    public void onStart() {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6700, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
        start();
    }

    @Override
    public void onPlayerStateChanged(int playbackState) {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6701, this,
                    new Object[]{new Integer(playbackState)}, void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
        // Closes the interval for every playbackState value; the argument only reaches the
        // trampoline.
        pause();
    }

    @Override
    public void onBufferStart(int type) {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6702, this, new Object[]{new Integer(type)},
                    void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
        // Buffering is not playback: the running interval closes, and onLoadEnd opens the next.
        pause();
    }

    @Override
    public void onLoadEnd(int state) {
        // There is no trampoline check here, so this always reaches start(), which keeps an
        // interval that is already open.
        start();
    }

    @Override
    public void onPlayWhenReadyChanged(boolean play) {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6703, this, new Object[]{new Boolean(play)},
                    void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
        // Pauses for both values of play.
        pause();
    }

    @Override
    public void onPause() {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6704, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
        pause();
    }

    @Override
    public void onResume() {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6705, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
        start();
    }

    @Override
    public void onStop() {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6706, this, new Object[0], void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
        pause();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6707, this, new Object[]{new Boolean(isVisible)},
                    void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
        // Calls start() for both values of isVisible; the flag only reaches the trampoline.
        start();
    }

    @Override
    public void onError(int what, String extra) {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(1, 6708, this, new Object[]{new Integer(what), extra},
                    void.class);
            if (proxy.skipCheck && !proxy.async) {
                return;
            }
        }
        pause();
    }

    private long getElapsedTime() {
        MethodTrampoline sMethodTrampoline = PlayTimer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings proxy = sMethodTrampoline.invoke(2, 6709, this, new Object[0], long.class);
            if (proxy.skipCheck && !proxy.async) {
                return ((Long) proxy.payload).longValue();
            }
        }
        // Example: accumulatedTime 3000, startTime 10000 and now 12000 give 3000 + 12000 - 10000 =
        // 5000; with startTime 0 the result is just 3000.
        return startTime > 0 ? accumulatedTime + SystemClock.elapsedRealtime() - startTime : accumulatedTime;
    }
}
