/*
 * Wraps a QkRenderView so that callers can drive it through the MediaPlayer interface and receive
 * its playback events. init must run first, because it builds and configures the render view.
 * Until then, most control methods see a null renderView and do nothing, or return 0, false or
 * null. Control calls such as start, pause and setDataSource go straight to Qkm methods on the
 * view. The view's listener callbacks come back here and are passed on under the callback's own
 * method names. Before doing its own work, every method first offers the call to the static
 * sMethodTrampoline, which can replace the method's result entirely.
 */
package com.norvarel.open.common.video;

import android.content.Context;
import android.view.Surface;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.open.qbase.videoplayer.QkRenderView;
import com.norvarel.open.qbase.videoplayer.ijk.IRenderView;
import com.norvarel.open.qbase.videoplayer.player.MediaPlayer;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * Adapts QkRenderView to the MediaPlayer contract. The render view calls back into this class for
 * info and error events, and it forwards them to callback.
 */
public class QkRenderViewPlayer extends MediaPlayer implements IQkmPlayer.OnErrorListener, IQkmPlayer.OnInfoListener {
    /**
     * When set, every method passes a numeric id, this, and its arguments boxed in an array to
     * invoke before running its own body. The returned settings decide whether the body runs at
     * all.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Created only in init. Until then, the control methods leave it untouched and return their
     * zero-like defaults, and createPlayer returns null.
     */
    private QkRenderView renderView;
    /**
     * Last value from onBufferingUpdate. reset and release do not clear it.
     */
    private int bufferPercent;
    /**
     * Set only when a data source call reaches a non-null renderView, so a call made before init
     * leaves getDataSource returning the previous URL.
     */
    private String currentUrl;
    /**
     * Together with videoHeight, this is the last size passed to the callback; onVideoSizeChanged
     * compares against it to drop repeated sizes.
     */
    private int videoWidth;
    private int videoHeight;

    @Override
    public void init(Context context, PlayerConfig config) {
        // If invoke returns settings with skipCheck set and async clear, the method returns at
        // once; this same guard opens every method in the class.
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5733, this, new Object[]{context, config}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Replaces any earlier view without releasing it, so calling init twice leaves the first
        // view to whoever still holds it.
        this.renderView = new QkRenderView(context);
        this.renderView.QkmSetVerion(config.version);
        // 3 when debug logging is on, 88 otherwise
        this.renderView.QkmSetLogLevel(config.enableLog ? 3 : '\u0058');
        this.renderView.QkmEnableMediaCodec(false);
        // Maps the boolean config.p2p onto the integer mode QkmInitP2P expects: true gives 1,
        // false gives 0.
        int p2pMode = 0;
        if (config.p2p) {
            p2pMode = 1;
        }

        // Version, log level, codec flag, P2P mode, loop, extra info and buffer limit are all
        // applied before QkmInitPlayer is called.
        this.renderView.QkmInitP2P(p2pMode);
        this.renderView.QkmSetLoop(config.loop);
        this.renderView.QkmSetExtraInfo(config.extraInfo);
        this.renderView.QkmSetMaxBufferDuration(config.maxBufferDuration);
        this.renderView.QkmInitPlayer();
        // Events that arrive while callback is null are dropped, not queued.
        this.renderView.setOnInfoListener(this);
        this.renderView.setOnErrorListener(this);
    }

    public void setSpeed(float speed) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5734, this, new Object[]{speed}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.renderView != null) {
            this.renderView.QkmSetSpeed(speed);
        }

    }

    @Override
    public IRenderView createPlayer(Context context) {
        if (sMethodTrampoline != null) {
            // The context argument is not used; the method hands back the view built in init.
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5735, this, new Object[]{context}, IRenderView.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (IRenderView) patchSettings.payload;
            }
        }

        // Null if init has not run or returned early through the trampoline.
        return this.renderView;
    }

    @Override
    public void setDataSourceWithHeaders(String url, Map<String, String> headers) {
        // Only url reaches the render view; headers are not passed on.
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5737, this, new Object[]{url, headers}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.renderView != null) {
            this.currentUrl = url;
            // Preloads from offset 0 without starting playback, unlike setDataSource, which also
            // calls QkmStart.
            this.renderView.QkmPreload(url, 0L);
        }

    }

    @Override
    public void setDataSource(String url, long pos) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5739, this, new Object[]{url, pos}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.renderView != null) {
            this.currentUrl = url;
            // Preloads at pos and starts immediately, so the caller does not need a separate start
            // call after this one.
            this.renderView.QkmPreload(url, 0L, pos);
            this.renderView.QkmStart();
        }

    }

    @Override
    public void setMediaDataSource(IMediaDataSource dataSource) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5740, this, new Object[]{dataSource}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

    }

    @Override
    public void start() {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5741, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.renderView != null) {
            this.renderView.QkmStart();
        }

    }

    @Override
    public void pause() {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5742, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.renderView != null) {
            this.renderView.QkmPause();
        }

    }

    @Override
    public String getDataSource() {
        // Returns the URL recorded by the last data source call that found a render view, even
        // after reset or release.
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5744, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }

        return this.currentUrl;
    }

    @Override
    public JSONObject getMediaInfo() {
        if (sMethodTrampoline != null) {
            // Delegates to buildPlayReport with the current render view, which may be null before
            // init.
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5745, this, new Object[0], JSONObject.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (JSONObject) patchSettings.payload;
            }
        }

        return this.buildPlayReport(this.renderView);
    }

    /**
     * Builds the media info object in three cases. With no view it returns null. If the SDK report
     * exists, it returns that report. Otherwise, when play data exists, it returns a new object
     * holding only "playertype".
     */
    private JSONObject buildPlayReport(QkmPlayerView view) {
        if (sMethodTrampoline != null) {
            // Uses 2 as the first invoke argument where the public methods use 1; the guard
            // otherwise works the same.
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(2, 5746, this, new Object[]{view}, JSONObject.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (JSONObject) patchSettings.payload;
            }
        }

        if (view == null) {
            return null;
        } else {
            JSONObject jsonObject = view.QkmGetSdkReport();
            // If both the SDK report and the play data are null, jsonObject stays null and null is
            // returned.
            if (jsonObject == null && view.getPlayDat() != null) {
                jsonObject = new JSONObject();

                // A failure in put is printed and swallowed, so the caller gets the object as far
                // as it was filled, possibly empty.
                try {
                    jsonObject.put("playertype", view.getPlayDat().mMediaPlayerType);
                } catch (Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            return jsonObject;
        }
    }

    @Override
    public void stop() {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5747, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.renderView != null) {
            // Stop only pauses the view; it keeps the loaded source and position, so resume or
            // start can continue playback, while teardown is left to reset or release.
            this.renderView.QkmPause();
        }

    }

    @Override
    public void resume() {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5748, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.renderView != null) {
            // Resume uses the same QkmStart call as start.
            this.renderView.QkmStart();
        }

    }

    @Override
    public void reset() {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5749, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.renderView != null) {
            this.renderView.QkmReset();
        }

        // Zeroing the cached size makes the next onVideoSizeChanged report again. For example, if
        // one 1280x720 video is followed after reset by another 1280x720 video, the new size still
        // reaches the callback.
        this.videoWidth = 0;
        this.videoHeight = 0;
    }

    @Override
    public boolean isPlaying() {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5750, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }

        // Reports false rather than failing when no view exists.
        return this.renderView != null ? this.renderView.QkmIsPlaying() : false;
    }

    @Override
    public void release() {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5752, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.renderView != null) {
            this.renderView.QkmRelease();
        }

        // Cleared for the same reason as in reset, so a reused player reports the first size of
        // its next video.
        this.videoWidth = 0;
        this.videoHeight = 0;
    }

    @Override
    public long getCurrentPosition() {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5753, this, new Object[0], Long.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Long) patchSettings.payload;
            }
        }

        // Position and duration both come straight from the view, with 0 when it is missing.
        return this.renderView != null ? this.renderView.QkmGetCurrentPos() : 0L;
    }

    @Override
    public long getDuration() {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5754, this, new Object[0], Long.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Long) patchSettings.payload;
            }
        }

        return this.renderView != null ? this.renderView.QkmGetDuration() : 0L;
    }

    @Override
    public int getBufferPercent() {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5755, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Integer) patchSettings.payload;
            }
        }

        // Returns the cached percent only while a view exists, and 0 otherwise, even if a percent
        // was stored earlier.
        return this.renderView != null ? this.bufferPercent : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5756, this, new Object[]{surface}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5758, this, new Object[]{leftVolume, rightVolume}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.renderView != null) {
            // Only leftVolume is passed to QkmSetVolume; rightVolume is not used.
            this.renderView.QkmSetVolume(leftVolume);
        }

    }

    @Override
    public void onInfo(int what) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5762, this, new Object[]{what}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.callback != null) {
            // Forwards the info code with a fixed extra value of 1, since the render view supplies
            // only one number.
            this.callback.onInfo(what, 1);
        }
    }

    @Override
    public void onReportPlayData(QkmPlayData qkmPlayData) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5772, this, new Object[]{qkmPlayData}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

    }

    @Override
    public void onPrepared() {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5763, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Passes on the prepared event under the same name; unlike onVideoSizeChanged, it keeps no
        // state, so repeated events all reach the callback.
        if (this.callback != null) {
            this.callback.onPrepared();
        }
    }

    @Override
    public void onRenderStart() {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5764, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // The view's render start event reaches the callback as onFirstFrameStart.
        if (this.callback != null) {
            this.callback.onFirstFrameStart();
        }
    }

    @Override
    public void onBufferingStart(int cache) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5765, this, new Object[]{cache}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.callback != null) {
            // The cache value is passed through unchanged as the argument of onLoadStart.
            this.callback.onLoadStart(cache);
        }
    }

    @Override
    public void onBufferingEnd(int cache) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5766, this, new Object[]{cache}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.callback != null) {
            // The cache value is passed through unchanged as the argument of onLoadEnd.
            this.callback.onLoadEnd(cache);
        }
    }

    @Override
    public void onSeekStart(int pos) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5767, this, new Object[]{pos}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.callback != null) {
            // The seek position pos is not forwarded; the callback only learns that a seek began.
            this.callback.onSeekStart();
        }
    }

    @Override
    public void onSeekLoadComplete(int percent) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5768, this, new Object[]{percent}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5769, this, new Object[]{percent}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Stored even when callback is null, because getBufferPercent reads it directly.
        this.bufferPercent = percent;
    }

    @Override
    public void onCompletion(boolean isRepeat, int msg) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5770, this, new Object[]{isRepeat, msg}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.callback != null) {
            // isRepeat and msg are dropped, so the callback sees the same onCompletion whether or
            // not playback loops.
            this.callback.onCompletion();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5771, this, new Object[]{width, height, sarNum, sarDen}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Reports only real size changes, and sarNum and sarDen are not passed on. If 1920x1080
        // arrives twice, the second event is dropped. If the callback is null, the cache stays
        // unchanged, so that size is reported again once a callback is set.
        if (this.callback != null && (this.videoWidth != width || this.videoHeight != height)) {
            this.videoWidth = width;
            this.videoHeight = height;
            this.callback.onVideoSizeChanged(width, height);
        }

    }

    @Override
    public void onReplay(boolean flag) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5773, this, new Object[]{flag}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.callback != null) {
            // The view's replay flag reaches the callback as onProgressNeeded with the same
            // boolean.
            this.callback.onProgressNeeded(flag);
        }
    }

    @Override
    public void onError(int error) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5774, this, new Object[]{error}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (this.callback != null) {
            // The render view supplies only an error code, so the callback receives it with an
            // empty message string.
            this.callback.onError(error, "");
        }
    }
}
