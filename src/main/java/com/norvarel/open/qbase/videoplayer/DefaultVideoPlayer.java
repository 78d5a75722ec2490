/*
 * Adapts a QkRenderView to the MediaPlayer contract. init builds and configures the view from a
 * PlayerConfig; the control and query methods forward to it; the listener methods relay player
 * events to the inherited callback. Every method first offers the call to sMethodTrampoline under
 * its own numeric id. It returns early, with the payload as its result where there is one, when
 * the returned settings have skipCheck set and async clear. renderView is created only in init, so
 * until init runs the control methods do nothing and the queries return 0, false or null.
 * onBufferingUpdate and onVideoSizeChanged keep their state in fields that the queries and later
 * events read.
 */
package com.norvarel.open.qbase.videoplayer;

import android.content.Context;
import android.view.Surface;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.open.qbase.videoplayer.ijk.IRenderView;
import com.norvarel.open.qbase.videoplayer.player.MediaPlayer;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class DefaultVideoPlayer extends MediaPlayer implements IQkmPlayer.OnErrorListener, IQkmPlayer.OnInfoListener {
    /**
     * Static hook checked at the top of every method and shared by all instances; while it is
     * null, each method runs only its normal body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Assigned only in init. While it is null, the player calls in every control and query method
     * are skipped.
     */
    private QkRenderView renderView;
    /**
     * Last URL passed to either setDataSource variant after init; reset and release leave it as it
     * is.
     */
    private String dataSource;
    /**
     * Together with videoWidth, this is the last size passed to callback.onVideoSizeChanged.
     * release and reset set both to 0, so the next non-zero size is reported again.
     */
    private int videoHeight;
    private int videoWidth;
    /**
     * Latest value from onBufferingUpdate; getBufferPercent returns it only once renderView
     * exists.
     */
    private int bufferPercent;

    @Override
    public void init(Context context, PlayerConfig config) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6545, this, new Object[]{context, config}, Void.TYPE);
            // When the trampoline sets skipCheck with async clear, the body below is skipped. In
            // every other case, including async set, the normal body still runs after the invoke
            // call.
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        renderView = new QkRenderView(context);
        // The config is copied onto the view before QkmInitPlayer is called, so every setting
        // below is applied before initialisation.
        renderView.QkmSetVerion(config.bufferSize);
        renderView.QkmSetLogLevel(config.enableCache ? 3 : 88);
        // MediaCodec is disabled for every player this method builds.
        renderView.QkmEnableMediaCodec(false);
        // The boolean p2p flag becomes 1 or 0 for the view.
        renderView.QkmInitP2P(config.p2p ? 1 : 0);
        renderView.QkmSetLoop(config.loop);
        renderView.QkmSetExtraInfo(config.userAgent);
        renderView.QkmSetMaxBufferDuration(config.timeoutMs);
        renderView.QkmInitPlayer();
        // Listeners are attached only after QkmInitPlayer, and this object receives both info and
        // error events.
        renderView.setOnInfoListener(this);
        renderView.setOnErrorListener(this);
    }

    /**
     * Returns the view created by init rather than building a new one, so the result is null if
     * init has not run.
     */
    @Override
    public IRenderView createPlayer(Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6546, this, new Object[]{context}, IRenderView.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (IRenderView) patchSettings.payload;
            }
        }
        return renderView;
    }

    @Override
    public void setDataSourceWithHeaders(String dataSource, Map<String, String> headers) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6548, this, new Object[]{dataSource, headers}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Before init, neither the URL is remembered nor anything preloaded.
        if (renderView != null) {
            this.dataSource = dataSource;
            // Preloads from position 0 and does not start playback; a later start() call is needed
            // to begin.
            renderView.QkmPreload(dataSource, 0L);
        }
    }

    /**
     * Unlike the headers variant, this passes startPos to QkmPreload and starts at once. For
     * example, startPos 5000 preloads with that offset, then QkmStart begins playback without a
     * separate start() call.
     */
    @Override
    public void setDataSource(String dataSource, long startPos) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6550, this, new Object[]{dataSource, Long.valueOf(startPos)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (renderView != null) {
            this.dataSource = dataSource;
            renderView.QkmPreload(dataSource, 0L, startPos);
            renderView.QkmStart();
        }
    }

    @Override
    public void setMediaDataSource(IMediaDataSource iMediaDataSource) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6551, this, new Object[]{iMediaDataSource}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    /**
     * Same call as resume(): both go to QkmStart.
     */
    @Override
    public void start() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6552, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (renderView != null) {
            renderView.QkmStart();
        }
    }

    @Override
    public void pause() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6553, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (renderView != null) {
            renderView.QkmPause();
        }
    }

    /**
     * Returns the remembered URL even after reset or release. It is null until a data source
     * method runs after init.
     */
    @Override
    public String getDataSource() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6555, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return this.dataSource;
    }

    /**
     * Delegates to buildReport with the current view, so the result is null before init.
     */
    @Override
    public JSONObject getMediaInfo() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6556, this, new Object[0], JSONObject.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (JSONObject) patchSettings.payload;
            }
        }
        return buildReport(renderView);
    }

    /**
     * Prefers the view's SDK report. If that is null but play data exists, a one-key object is
     * built instead. Example: report null and play data present gives {"playertype":
     * mMediaPlayerType}. If both are null, null is returned.
     */
    private JSONObject buildReport(QkmPlayerView player) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(2, 6557, this, new Object[]{player}, JSONObject.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (JSONObject) patchSettings.payload;
            }
        }
        if (player == null) {
            return null;
        }
        JSONObject report = player.QkmGetSdkReport();
        // Without an SDK report, fall back to reporting only the player type
        if (report == null && player.getPlayDat() != null) {
            report = new JSONObject();
            // JSONObject.put declares a checked exception. Any throwable is printed, and the
            // object, possibly still empty, is returned.
            try {
                report.put("playertype", player.getPlayDat().mMediaPlayerType);
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return report;
    }

    /**
     * Only pauses the view; the underlying player is freed by release().
     */
    @Override
    public void stop() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6558, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (renderView != null) {
            renderView.QkmPause();
        }
    }

    /**
     * Releases the view's player and clears the cached size. renderView itself is not nulled, so
     * later calls still reach the released view.
     */
    @Override
    public void release() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6559, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (renderView != null) {
            renderView.QkmRelease();
        }
        this.videoHeight = 0;
        this.videoWidth = 0;
    }

    @Override
    public void setSurface(Surface surface) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6567, this, new Object[]{surface}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    /**
     * Resets the view's player instead of releasing it. The cached size is cleared the same way,
     * so a new source reports its size again.
     */
    @Override
    public void reset() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6560, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (renderView != null) {
            renderView.QkmReset();
        }
        this.videoHeight = 0;
        this.videoWidth = 0;
    }

    /**
     * Returns false before init unless the trampoline supplies a value.
     */
    @Override
    public boolean isPlaying() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6561, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        if (renderView != null) {
            return renderView.QkmIsPlaying();
        }
        return false;
    }

    @Override
    public void resume() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6563, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (renderView != null) {
            renderView.QkmStart();
        }
    }

    /**
     * Returns 0 before init; otherwise the view's current position is returned unchanged.
     */
    @Override
    public long getCurrentPosition() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6564, this, new Object[0], Long.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Long) patchSettings.payload).longValue();
            }
        }
        if (renderView != null) {
            return renderView.QkmGetCurrentPos();
        }
        return 0L;
    }

    /**
     * Returns 0 before init; otherwise the duration comes straight from the view.
     */
    @Override
    public long getDuration() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6565, this, new Object[0], Long.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Long) patchSettings.payload).longValue();
            }
        }
        if (renderView != null) {
            return renderView.QkmGetDuration();
        }
        return 0L;
    }

    /**
     * Reads the cached value from onBufferingUpdate rather than querying the view, so it returns 0
     * until the first buffering event after init.
     */
    @Override
    public int getBufferPercent() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6566, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Integer) patchSettings.payload).intValue();
            }
        }
        if (renderView != null) {
            return bufferPercent;
        }
        return 0;
    }

    /**
     * QkmSetVolume receives leftVolume as its single argument.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6569, this, new Object[]{Float.valueOf(leftVolume), Float.valueOf(rightVolume)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (renderView != null) {
            renderView.QkmSetVolume(leftVolume);
        }
    }

    /**
     * Notifies the callback that a seek began; pos is not forwarded.
     */
    @Override
    public void onSeekStart(int pos) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6578, this, new Object[]{Integer.valueOf(pos)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (callback != null) {
            callback.onSeekStart();
        }
    }

    @Override
    public void onSeekLoadComplete(int pos) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6579, this, new Object[]{Integer.valueOf(pos)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    /**
     * Only caches the percentage. No callback fires here, so buffering progress is seen only by
     * polling getBufferPercent.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6580, this, new Object[]{Integer.valueOf(percent)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        this.bufferPercent = percent;
    }

    /**
     * completed and reason are not forwarded, so the callback gets the same onCompletion for every
     * ending.
     */
    @Override
    public void onCompletion(boolean completed, int reason) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6581, this, new Object[]{Boolean.valueOf(completed), Integer.valueOf(reason)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (callback != null) {
            callback.onCompletion();
        }
    }

    /**
     * Aspect values sarWidth and sarHeight are not passed on. Only width and height are cached and
     * reported.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int sarWidth, int sarHeight) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6582, this, new Object[]{Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(sarWidth), Integer.valueOf(sarHeight)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Only notify when the size actually changes
        if (callback != null && (videoWidth != width || videoHeight != height)) {
            // Example: after release the cache is 0x0, so a 1280x720 event is stored and reported.
            // A repeat 1280x720 is ignored, and 1280x544 is reported again. With no callback set,
            // nothing is cached, so the first event after a callback is attached still fires.
            videoWidth = width;
            videoHeight = height;
            callback.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onReportPlayData(QkmPlayData playData) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6583, this, new Object[]{playData}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    /**
     * A replay is reported to the callback as onProgressNeeded, carrying whether it was automatic.
     */
    @Override
    public void onReplay(boolean auto) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6584, this, new Object[]{Boolean.valueOf(auto)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (callback != null) {
            callback.onProgressNeeded(auto);
        }
    }

    /**
     * The error listener delivers only an integer, so the callback receives the code with an empty
     * message.
     */
    @Override
    public void onError(int err) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6585, this, new Object[]{Integer.valueOf(err)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (callback != null) {
            callback.onError(err, "");
        }
    }

    /**
     * Forwards what with a fixed second argument of 1.
     */
    @Override
    public void onInfo(int what) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6573, this, new Object[]{Integer.valueOf(what)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (callback != null) {
            callback.onInfo(what, 1);
        }
    }

    @Override
    public void onPrepared() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6574, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (callback != null) {
            callback.onPrepared();
        }
    }

    /**
     * The player's render start is reported as onFirstFrameStart.
     */
    @Override
    public void onRenderStart() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6575, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (callback != null) {
            callback.onFirstFrameStart();
        }
    }

    /**
     * Buffering start maps to onLoadStart, and onBufferingEnd below maps to onLoadEnd, each
     * passing what unchanged.
     */
    @Override
    public void onBufferingStart(int what) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6576, this, new Object[]{Integer.valueOf(what)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (callback != null) {
            callback.onLoadStart(what);
        }
    }

    @Override
    public void onBufferingEnd(int what) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6577, this, new Object[]{Integer.valueOf(what)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (callback != null) {
            callback.onLoadEnd(what);
        }
    }
}
