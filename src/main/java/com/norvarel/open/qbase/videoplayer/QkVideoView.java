package com.norvarel.open.qbase.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norvarel.open.qbase.videoplayer.core.BaseVideoController;
import com.norvarel.open.qbase.videoplayer.core.PlaybackStateProvider;
import com.norvarel.open.qbase.videoplayer.core.PlayerListener;
import com.norvarel.open.qbase.videoplayer.core.VideoContainerProvider;
import com.norvarel.open.qbase.videoplayer.ijk.FileDescriptorSource;
import com.norvarel.open.qbase.videoplayer.ijk.IRenderView;
import com.norvarel.open.qbase.videoplayer.player.MediaPlayerCallback;
import com.norvarel.open.qbase.videoplayer.player.PlayerConfig;
import com.norvarel.open.qbase.videoplayer.utils.PlaybackCache;
import com.norvarel.open.qbase.videoplayer.utils.ScheduledExecutors;
import com.norvarel.open.qbase.videoplayer.utils.UriUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 视频播放View，封装播放器与监听
 */
public class QkVideoView extends FrameLayout implements PlaybackStateProvider, IRenderView.RenderCallback, MediaPlayerCallback {

    /**
     * Static, so one hook covers every instance of this view; the nested Runnable, the orientation
     * listener and AudioFocusHelper each have their own separate field of the same name. Each
     * method passes its own numeric id, the receiver and its boxed arguments, and returns early
     * only when the settings have skipCheck true and async false.
     */
    public static MethodTrampoline sMethodTrampoline;

    private final String TAG = "QkVideoView";

    /**
     * Source of the current video: null before playVideo or a setter runs and again after release.
     * Log lines print an empty string while it is null.
     */
    private @Nullable Uri videoUri;
    /**
     * Set by onFirstFrameStart and reported through onPlayFinished by finishPlayback, which then
     * clears it, so listeners learn whether any frame was shown for this video.
     */
    private boolean firstFrameShown;
    private IRenderView renderView;
    private FrameLayout container;
    private IRenderView.RenderSurface renderSurface;
    private @Nullable BaseVideoController controller;
    private com.norvarel.open.qbase.videoplayer.player.MediaPlayer mediaPlayer;
    private ArrayList<PlayerListener> listeners = new ArrayList<>();
    /**
     * Set when the host's onPause arrives before the player is prepared; onPrepared then pauses
     * instead of playing, and onResume either starts the prepared player or reopens the video.
     * playVideo and release clear it.
     */
    private boolean pendingPlay;
    /**
     * Set when pause is called while nothing is playing, for example while the video still loads,
     * so that onPrepared pauses once the player is ready. start and reset clear it, and onPrepared
     * clears it after applying it.
     */
    private boolean pendingPause;
    /**
     * True from onPrepared until a forced or new player is created in playVideo or release runs;
     * isPlayerReady, isPlaying and the progress code all require it.
     */
    private boolean isPrepared;
    /**
     * Marks a non-looping video that reached its end; while set, stop does not cache a resume
     * position. playVideo and finishPlayback clear it.
     */
    private boolean completed;
    /**
     * Last known position in milliseconds: the start or cached position chosen by playVideo,
     * refreshed by each progress tick and by onPause, and set back to 0 on completion and reset.
     */
    private long savedPosition;
    private PlayerConfig playerConfig = new PlayerConfig.PlayerConfigBuilder().build();
    /**
     * Remembers the last setMute choice so AudioFocusHelper neither raises the volume on regaining
     * focus nor ducks it while muted.
     */
    private boolean muted;
    private AudioManager audioManager;
    private AudioFocusHelper audioFocus;
    /**
     * Created afresh by each playVideo when countWatchTime is on; getWatchTime reads its duration.
     */
    private PlayTimer watchTracker;
    /**
     * Optional hook asked by start, playVideo and the orientation listener whether it takes over a
     * URI or an orientation value; when it does, playback or rotation here is skipped.
     * setController also places the controller in its container view when it has one.
     */
    private VideoContainerProvider mediaIntercept;
    private boolean surfaceDestroyed;
    /**
     * While true, the orientation listener drops every tilt event; set through setLock and read
     * through getLockState.
     */
    private boolean locked;
    private LinkedHashMap<String, String> definitionData;
    /**
     * Blocks repeated rotations: set by suppressRotation and cleared one second later by
     * rotateResetTask, by onFirstFrameStart when auto-rotate is on, and by stop.
     */
    private boolean rotateSuppressed;
    /**
     * Whether onResume should restart playback. With rememberPlayState it is sampled from the
     * player in onPause; without it onPause sets it to true, so the prepared branch of onResume
     * calls start.
     */
    private boolean playingBeforeStop;
    /**
     * Posted with a one-second delay by scheduleRotateReset; when it runs, tilt events are handled
     * again.
     */
    private Runnable rotateResetTask = new Runnable() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void run() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings settings = methodTrampoline.invoke(1, 6691, this, new Object[0], void.class);
                if (settings.skipCheck && !settings.async) return;
            }
            rotateSuppressed = false;
        }
    };
    /**
     * Slot of this view in a caller's list; -1 means unset. release restores -1, while initPlayer
     * keeps the current value across its internal release.
     */
    private int positionInList = -1;
    /**
     * Caller-managed flag returned by isValid; release sets it back to true and initPlayer
     * preserves it across a player change.
     */
    private boolean valid = true;

    public Uri getVideoUri() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // With async true the hook runs and the body below still runs too; only skipCheck with
            // async false replaces the result, here with the payload cast to Uri.
            PatchSettings settings = methodTrampoline.invoke(1, 6599, this, new Object[0], Uri.class);
            if (settings.skipCheck && !settings.async) return (Uri) settings.payload;
        }
        return videoUri;
    }

    public int getVideoPositionAtList() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6592, this, new Object[0], int.class);
            // The payload is unboxed to int, so a hook that skips this body must supply a non-null
            // Integer; null would throw NullPointerException.
            if (settings.skipCheck && !settings.async) return (int) settings.payload;
        }
        return positionInList;
    }

    public void setVideoPositionAtList(int positionAtList) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // Primitive arguments are boxed into the Object array handed to the hook, in
            // declaration order.
            PatchSettings settings = methodTrampoline.invoke(1, 6593, this, new Object[]{new Integer(positionAtList)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        positionInList = positionAtList;
    }

    public boolean isValid() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6594, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) return (boolean) settings.payload;
        }
        return valid;
    }

    public void setValid(boolean valid) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6595, this, new Object[]{new Boolean(valid)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        this.valid = valid;
    }

    public QkVideoView(@NonNull Context context) {
        super(context);
        // All three constructors build the container the same way. Field initializers, including
        // orientationListener and its use of getContext, have already run at this point because
        // Java runs them right after super returns.
        initView();
    }

    public QkVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QkVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(2, 6596, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // The container holds the render view and the controller and is the unit moved into the
        // decor view for full screen; this view itself stays in its own parent.
        container = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container, params);
    }

    public void setVideoUri(Uri videoUri) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6597, this, new Object[]{videoUri}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        this.videoUri = videoUri;
    }

    public void setAssertPath(String assertPath) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6598, this, new Object[]{assertPath}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        videoUri = Uri.parse("common://assert?path=" + assertPath);
    }

    public void setVideoPath(String videoPath) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6603, this, new Object[]{videoPath}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // The path is encoded so characters such as '?', '&' or '=' in it stay inside the query
        // value; playVideo reads it back decoded with getQueryParameter and passes it to
        // setDataSource.
        videoUri = Uri.parse("common://remote?path=" + Uri.encode(videoPath));
    }

    @Override
    public boolean onError(int code, String message) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6600, this, new Object[]{new Integer(code), message}, boolean.class);
            if (settings.skipCheck && !settings.async) return (boolean) settings.payload;
        }
        Logger.error(TAG, "p1-->" + code + "  p2->" + message);
        for (PlayerListener listener : listeners) {
            listener.onError(code, message);
        }
        // Every listener hears the code and message, and the method returns true whatever the
        // listeners do.
        return true;
    }

    @Override
    public void onCompletion() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6601, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        Logger.debug(TAG, "onCompletion--> " + (videoUri == null ? "" : videoUri.toString()));
        // With loop on, completed stays false and keep-screen-on is left as it was, so stop can
        // still cache a position.
        if (!playerConfig.loop) {
            completed = true;
            setKeepScreenOn(false);
        }

        // A finished video drops its cached resume position, so the next playVideo with
        // rememberProgress starts from 0.
        if (playerConfig.rememberProgress && videoUri != null) PlaybackCache.removePosition(videoUri.toString());

        // Listeners are told only while a player exists; a completion arriving after release is
        // not forwarded.
        if (listeners != null && mediaPlayer != null) {
            for (PlayerListener listener : listeners) {
                listener.onCompletion();
            }
        }

        savedPosition = 0;
    }

    @Override
    public void onInfo(int percent, int duration) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6602, this, new Object[]{new Integer(percent), new Integer(duration)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        if (listeners == null) return;
        for (PlayerListener listener : listeners) {
            listener.onInfo(percent, duration);
        }
    }

    @Override
    public void onPrepared() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6604, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        Logger.debug(TAG, "onPrepared->" + (videoUri == null ? "" : videoUri.toString()));
        // isPrepared is set before listeners run so their calls to start, getDuration or isPlaying
        // already see a ready player.
        isPrepared = true;
        if (listeners != null) {
            for (PlayerListener listener : listeners) {
                listener.onPrepared();
            }
        }

        // If the host paused before preparation, playback is held with pause and left for
        // onResume, which clears pendingPlay; otherwise a pause requested while loading is applied
        // now and the request dropped. When neither is pending the method returns and playback
        // continues.
        if (pendingPlay) {
            pause();
        } else {
            if (!pendingPause) return;
            pause();
            pendingPause = false;
        }
    }

    @Override
    public void onFirstFrameStart() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6606, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        Logger.debug(TAG, "onFirstFrameStart->" + (videoUri == null ? "" : videoUri.toString()));
        firstFrameShown = true;

        if (listeners != null) {
            for (PlayerListener listener : listeners) {
                listener.onFirstFrameStart();
            }
        }

        // Progress ticks and tilt handling begin only at the first frame; audio focus and
        // keep-screen-on are also requested by start, and requestFocus returns at once when focus
        // is already held.
        if (audioFocus != null) audioFocus.requestFocus();
        if (playerConfig.autoRotate) {
            // Clearing the suppression before enabling lets the first tilt after the frame rotate
            // at once.
            rotateSuppressed = false;
            orientationListener.enable();
        }
        setKeepScreenOn(true);
        startProgressUpdates();
    }

    @Override
    public void onLoadStart(int state) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6607, this, new Object[]{new Integer(state)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        Logger.debug(TAG, "onLoadStart->" + (videoUri == null ? "" : videoUri.toString()));
        if (listeners != null) {
            for (PlayerListener listener : listeners) {
                // Forwarded to listeners as onBufferStart with the player's state value unchanged.
                listener.onBufferStart(state);
            }
        }
    }

    public long getWatchTime() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6608, this, new Object[0], long.class);
            if (settings.skipCheck && !settings.async) return (long) settings.payload;
        }
        // Returns 0 when countWatchTime was off for every playVideo so far, since no tracker then
        // exists.
        return this.watchTracker == null ? 0 : this.watchTracker.getPlayDuration();
    }

    @Override
    public void onLoadEnd(int state) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6609, this, new Object[]{new Integer(state)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        Logger.debug(TAG, "onLoadEnd->" + (videoUri == null ? "" : videoUri.toString()));
        if (listeners != null) {
            for (PlayerListener listener : listeners) {
                listener.onLoadEnd(state);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int p1, int p2) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6610, this, new Object[]{new Integer(p1), new Integer(p2)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // The ternary wraps the whole suffix, so the sizes are logged only when videoUri is set.
        Logger.debug(TAG, "onVideoSizeChanged->" + (videoUri == null ? "" : videoUri.toString() + "width->" + p1 + " height->" + p2));

        if (renderView != null) {
            // Without a render view, before attachRenderView, the size change is dropped entirely.
            renderView.setVideoSize(p1, p2);
            if (playerConfig.adaptAspectRatio) {
                // Ratios are width over height; a zero height gives an infinite or NaN ratio.
                // Example: a 1280x720 video gives 1.778 and a 1080x608 view 1.776; the difference
                // 0.002 is below 0.15, so 1 is passed instead of playerConfig.aspectRatio. A
                // 720x1280 video gives 0.5625, off by 1.21, so the configured ratio is kept.
                float videoRate = (float) p1 / p2;
                Logger.debug(TAG, "videoRate->" + videoRate);
                float viewRate = (float) getWidth() / getHeight();
                if (Math.abs(viewRate - videoRate) < 0.15) //0.15为冗余设置
                {
                    renderView.setAspectRatio(1);
                } else {
                    renderView.setAspectRatio(playerConfig.aspectRatio);
                }

                Logger.debug(TAG, "viewRate->" + viewRate);
            } else {
                renderView.setAspectRatio(playerConfig.aspectRatio);
            }
            // Layout is requested so the new video size and ratio take effect.
            requestLayout();
        }
    }

    @Override
    public void onSeekStart() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6611, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        Logger.debug(TAG, "onSeekStart->" + (videoUri == null ? "" : videoUri.toString()));
        if (listeners != null) {
            for (PlayerListener listener : listeners) {
                listener.onSeekStart();
            }
        }
    }

    @Override
    public void onProgressNeeded(boolean progressNeeded) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6613, this, new Object[]{new Boolean(progressNeeded)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        if (listeners != null) {
            for (PlayerListener listener : listeners) {
                listener.onProgressNeeded(progressNeeded);
            }
        }
    }

    public void start() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6615, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // When the intercept claims the URI, listeners get onIntercepted and the player is left
        // untouched.
        if (mediaIntercept != null && videoUri != null && mediaIntercept.canHandleUri(videoUri)) {
            if (listeners != null) {
                for (PlayerListener listener : listeners) {
                    listener.onIntercepted();
                }
            }
            return;
        }

        // A deferred pause is dropped because the caller now wants playback.
        pendingPause = false;
        // Before preparation nothing more happens here; no start is remembered for later.
        if (isPlayerReady()) {
            Logger.debug(TAG, "start-->" + (videoUri == null ? "" : videoUri.toString()));
            mediaPlayer.start();
            for (PlayerListener listener : listeners) {
                listener.onStart();
            }
            // Focus is asked for on each start; requestFocus returns early if already held.
            if (audioFocus != null) audioFocus.requestFocus();
            setKeepScreenOn(true);
        }
    }

    public com.norvarel.open.qbase.videoplayer.player.MediaPlayer getMediaPlayer() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6616, this, new Object[0], com.norvarel.open.qbase.videoplayer.player.MediaPlayer.class);
            if (settings.skipCheck && !settings.async)
                return (com.norvarel.open.qbase.videoplayer.player.MediaPlayer) settings.payload;
        }
        return this.mediaPlayer;
    }

    public void pause() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6617, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Only a playing player is paused. Otherwise the request is stored in pendingPause for
        // onPrepared, so pausing a video that is still loading takes effect once it is ready.
        if (isPlaying()) {
            Logger.debug(TAG, "pause-->" + (videoUri == null ? "" : videoUri.toString()));
            mediaPlayer.pause();
            for (PlayerListener entry : listeners) {
                entry.onPause();
            }
            if (audioFocus != null) audioFocus.abandonFocus();
            setKeepScreenOn(false);
        } else {
            pendingPause = true;
        }
    }

    private void scheduleRotateReset() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(2, 6618, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Removing first keeps a single pending reset, so each call restarts the one-second
        // window: calls at 0 ms and 600 ms end suppression at 1600 ms.
        removeCallbacks(rotateResetTask);
        postDelayed(rotateResetTask, 1000);
    }

    private void rotateScreen(int orientation) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(2, 6619, this, new Object[]{new Integer(orientation)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // getContext is cast to Activity in every branch below, so the view must live in an
        // Activity; another context type makes the cast throw ClassCastException.
        if ((getContext() == null)) return;
        // Codes come from the orientation listener: 1 upright, 2 left edge up, 3 right edge up.
        // Portrait is applied for 1 only when already full screen, and each landscape code only
        // when that orientation is not already requested, so repeated events do not move the
        // container again.
        if (orientation == 1) {
            if (isFullScreen()) {
                Logger.debug(TAG, "旋转屏幕1");
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setScreenFull(false);
            }
        } else if (orientation == 2) {
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                Logger.debug(TAG, "旋转屏幕2");
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setScreenFull(true);
            }
        } else if (orientation == 3) {
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                Logger.debug(TAG, "旋转屏幕3");
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                setScreenFull(true);
            }
        } else {
            // Any other code toggles: from a non-portrait request to portrait, otherwise to
            // landscape.
            if (((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setScreenFull(false);
            } else {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setScreenFull(true);
            }
        }
    }

    private void setScreenFull(boolean isFull) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(2, 6620, this, new Object[]{new Boolean(isFull)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        if (isFull) {
            // Full screen moves the inner container, not this view, into the Activity's decor view
            // so it covers the whole window; it is first removed from its current parent because a
            // view may have only one parent.
            ViewGroup vp = (ViewGroup) (container.getParent());
            if (vp != null) {
                vp.removeView(container);
            }
            ViewGroup decor = (ViewGroup) (((Activity) getContext())).getWindow().getDecorView();
            // Index -1 appends the container after the decor view's existing children, so it is
            // drawn above them.
            decor.addView(container, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // Leaving full screen takes the container out of the decor view and adds it back here
            // at match-parent size.
            ViewGroup vp = (ViewGroup) (container.getParent());
            if (vp != null) {
                vp.removeView(container);
            }
            FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(container, params);
        }

        // 设置全屏
        applyFullscreen(((Activity) getContext()), isFull);

        // Listeners hear the new state after the container has moved and the window flags have
        // changed.
        if (listeners != null) {
            for (PlayerListener listener : listeners) {
                listener.onScreenFullChanged(isFull);
            }
        }
    }

    /**
     * Built during field initialization with the view's context. It is enabled by
     * onFirstFrameStart and onResume under autoRotate and disabled by onPause and stop.
     */
    protected OrientationEventListener orientationListener = new OrientationEventListener(getContext()) {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void onOrientationChanged(int orientation) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings settings = methodTrampoline.invoke(1, 6692, this, new Object[]{new Integer(orientation)}, void.class);
                if (settings.skipCheck && !settings.async) return;
            }

            // A locked view or a suppressed period drops the event; each accepted tilt calls
            // suppressRotation, so further events are ignored for one second.
            if ((getContext() == null) || locked || rotateSuppressed) {
                return;
            }

            // The intercept may consume the raw angle before any rotation is attempted.
            if (mediaIntercept != null && mediaIntercept.canHandleCode(orientation)) {
                return;
            }
            // Angles are the degrees reported by OrientationEventListener. Example: 275 lies in
            // 260-280 and requests landscape via code 2; 80 lies in 70-90 and requests reverse
            // landscape via code 3; 350 counts as upright. Values in the gaps, such as 10, 150 or
            // 300, and the unknown value -1 match no branch and are ignored.
            if (orientation >= 340) {
                Logger.debug(TAG, "屏幕顶部朝上");
                //屏幕顶部朝上
                suppressRotation();
                rotateScreen(1);
            } else if (orientation >= 260 && orientation <= 280) {
                Logger.debug(TAG, "屏幕左边朝上");
                //向左转
                suppressRotation();
                rotateScreen(2);
            } else if (orientation >= 70 && orientation <= 90) {
                Logger.debug(TAG, "屏幕右边朝上");
                //向右转
                suppressRotation();
                rotateScreen(3);
            }
        }
    };

    public void onPause() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6623, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Listeners get onStop, not onPause, when the host pauses.
        if (listeners != null) {
            for (PlayerListener listener : listeners) {
                listener.onStop();
            }
        }
        // For a prepared player the play state and position are captured before pausing, since
        // pause changes what isPlaying reports.
        if (isPrepared) {
            if (playerConfig.rememberPlayState) {
                savePlayingState();
            } else {
                playingBeforeStop = true;
            }
            savedPosition = mediaPlayer.getCurrentPosition();
            pause();
            if (playerConfig.autoRotate) {
                orientationListener.disable();
            }
        } else {
            Logger.debug(TAG, "播放器没有prepare完成");
            // Not yet prepared: onPrepared will hold playback and onResume will start or reopen
            // it.
            pendingPlay = true;
        }
        // Progress ticks stop in both branches.
        cancelProgressUpdates();
    }

    public void onResume() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6624, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        Logger.debug(TAG, "onResume  " + (videoUri == null ? "" : videoUri.toString()));
        if (listeners != null) {
            for (PlayerListener listener : listeners) {
                listener.onResume();
            }
        }
        // pendingPlay takes priority over playingBeforeStop. Example: paused while loading and
        // resumed after onPrepared ran, start is called; resumed while still unprepared,
        // reopenVideo plays the URI again from position 0 or its cached position.
        if (pendingPlay) {
            pendingPlay = false;
            if (isPrepared) {
                start();
                startProgressUpdates();
                if (playerConfig.autoRotate) {
                    orientationListener.enable();
                }
            } else {
                reopenVideo();
            }
        } else if (isPrepared) {
            // Playback resumes only if it was playing or rememberPlayState is off; otherwise pause
            // is called, which on a paused player only sets pendingPause.
            if (playingBeforeStop) {
                start();
            } else {
                pause();
            }
            startProgressUpdates();
            if (playerConfig.autoRotate) {
                orientationListener.enable();
            }
        }
    }

    private void savePlayingState() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(2, 6626, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Without a player the previous value is kept.
        if (mediaPlayer != null) {
            playingBeforeStop = mediaPlayer.isPlaying();
        }
    }

    public void suppressRotation() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6630, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Public so callers that change orientation themselves can block tilt handling for the
        // next second.
        rotateSuppressed = true;
        scheduleRotateReset();
    }

    @NonNull
    public PlayerConfig getPlayerConfig() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6629, this, new Object[0], PlayerConfig.class);
            if (settings.skipCheck && !settings.async)
                return (PlayerConfig) settings.payload;
        }
        return playerConfig;
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6628, this, new Object[]{playerConfig}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Null is ignored. Settings read by initPlayer, such as the player instance, audio focus
        // and mute, only apply when the next player is created.
        if (playerConfig != null) {
            this.playerConfig = playerConfig;
        }
    }

    public void reset() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6631, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Order matters: ticks are cancelled, then stop caches the resume position and stops
        // playback while the player still counts as prepared, and only then is the player reset.
        // The player object and listeners survive, unlike with release.
        cancelProgressUpdates();
        stop();
        pendingPause = false;
        savedPosition = 0;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        // The render view leaves the container; attachRenderView adds a fresh one at the next
        // playVideo.
        if (renderView != null && renderView.getView() != null) {
            container.removeView(renderView.getView());
        }
    }

    public void finishPlayback() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6632, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // The play info is read before release sets mediaPlayer to null. Listeners are notified
        // before they are cleared.
        JSONObject extInfo = (mediaPlayer != null) ? mediaPlayer.getMediaInfo() : null;
        release();
        if (listeners != null) {
            for (PlayerListener listener : listeners) {
                listener.onInfoReport(extInfo);
                listener.onPlayFinished(firstFrameShown);
            }
        }

        // Listeners and controller are dropped only after the final callbacks have run; completed
        // is cleared here because release leaves it as is.
        firstFrameShown = false;
        clearListeners();
        removeController();
        completed = false;
    }

    public void release() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6633, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        Logger.debug(TAG, "release api called");
        // release resets the view, releases the player and then clears every per-video field.
        // After this the view can be used for a new video only through playVideo.
        reset();
        if (mediaPlayer != null) {
            Logger.debug(TAG, "start release->" + UriUtils.getPathFromUri(videoUri));
            mediaPlayer.release();
            Logger.debug(TAG, "release over->" + UriUtils.getPathFromUri(videoUri));
        }
        if (renderSurface != null) {
            // The surface texture from the last onSurfaceCreated is released along with the
            // player.
            if (renderSurface.getSurfaceTexture() != null) renderSurface.getSurfaceTexture().release();
        }
        mediaPlayer = null;
        isPrepared = false;
        pendingPlay = false;
        videoUri = null;
        valid = true;
        positionInList = -1;
    }

    public boolean isPlayerReady() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6634, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) return (boolean) settings.payload;
        }
        return mediaPlayer != null && isPrepared;
    }

    @Override
    public boolean isPlaying() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6635, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) return (boolean) settings.payload;
        }
        // isPrepared is checked before the player, so the player's isPlaying is not queried before
        // onPrepared.
        return mediaPlayer != null && isPrepared && mediaPlayer.isPlaying();
    }

    /* ----------------- 播放进度 begin ----------------- */

    private Runnable progressRunnable = new Runnable() {
        // Runs on the main thread through post and simply delegates; it has no hook check of its
        // own.
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Handle of the fixed-rate job; null while no ticks are scheduled.
     */
    @Nullable
    private ScheduledFuture progressTask;

    private void startProgressUpdates() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(2, 6605, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Any earlier job is cancelled first, so only one tick stream exists at a time.
        cancelProgressUpdates();
        // Integer.MAX_VALUE turns ticks off. Otherwise the first tick runs at once and then every
        // progressInterval ms; 500 gives ticks at 0, 500, 1000 ms on the shared executor's thread.
        if (playerConfig.progressInterval != Integer.MAX_VALUE) {
            progressTask = ScheduledExecutors.getInstance().getExecutor().scheduleAtFixedRate(() -> postProgressIfPlaying(), 0, playerConfig.progressInterval, TimeUnit.MILLISECONDS);
        }
    }

    final void postProgressIfPlaying() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(4098, 6678, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        try {
            // Runs on the executor thread, so it only checks state and posts to the view's
            // handler; listeners are reached on the UI thread through progressRunnable. A duration
            // or position of 0 skips the tick.
            if ((mediaPlayer != null) && isPrepared && isPlaying() && mediaPlayer.getDuration() > 0 && mediaPlayer.getCurrentPosition() > 0) {
                post(progressRunnable);
            }
        } catch (Exception e) {
            // Exceptions from querying the player on this thread are swallowed, because a
            // scheduleAtFixedRate task that throws is never run again.
            e.printStackTrace();
        }
    }

    final void updateProgress() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(4098, 6677, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Conditions are checked again on the UI thread because playback may have stopped between
        // the post and this run; the position read here also refreshes savedPosition.
        long duration = getDuration();
        if (mediaPlayer != null && isPrepared && isPlaying() && duration > 0) {
            try {
                long position = savedPosition = mediaPlayer.getCurrentPosition();
                if (listeners != null) {
                    for (PlayerListener listener : listeners) {
                        listener.onProgressUpdate(position, duration);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }
    }

    private void cancelProgressUpdates() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(2, 6636, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // cancel(true) may interrupt a tick in progress; removing callbacks also drops a
        // progressRunnable already posted but not yet run.
        if (progressTask != null) {
            progressTask.cancel(true);
            progressTask = null;
        }
        removeCallbacks(progressRunnable);
    }

    /* ----------------- 播放进度 end ------------------ */

    /* ----------------- 播放器相关查询 begin ------------ */

    public long getDuration() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6638, this, new Object[0], long.class);
            if (settings.skipCheck && !settings.async) return (long) settings.payload;
        }
        // Both time queries return 0 until the player is prepared.
        return isPlayerReady() ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6639, this, new Object[0], long.class);
            if (settings.skipCheck && !settings.async) return (long) settings.payload;
        }
        return isPlayerReady() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getProgress() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6640, this, new Object[0], int.class);
            if (settings.skipCheck && !settings.async) return (int) settings.payload;
        }
        // Whole percent, truncated. Example: 45000 ms of 120000 ms gives 4500000 / 120000 = 37.
        // The duration check above 0 prevents division by zero.
        return isPlayerReady() && getDuration() > 0 ? (int) (getCurrentPosition() * 100 / getDuration()) : 0;
    }

    /* ----------------- 播放器相关查询 end -------------- */

    public void setMute(boolean mute) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6642, this, new Object[]{new Boolean(mute)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Without a player nothing changes, not even the muted flag; playerConfig.muted is applied
        // later by initPlayer once a player exists.
        if (mediaPlayer != null) {
            this.muted = mute;
            // Volume is either silent or full on both channels.
            float volume = mute ? 0.f : 1.f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void stop() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6627, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        if (isPlayerReady()) {
            // The resume position is cached only for a prepared, unfinished video, keyed by the
            // full URI string.
            if (playerConfig.rememberProgress && !completed && videoUri != null) {
                PlaybackCache.putPosition(videoUri.toString(), getCurrentPosition());
            }
            Logger.debug(TAG, "stop-->" + (videoUri == null ? "" : videoUri.toString()));
            mediaPlayer.stop();
            setKeepScreenOn(false);
            if (audioFocus != null) audioFocus.abandonFocus();
        }
        // Tilt handling stops and any pending reset is cancelled even when the player was never
        // prepared.
        if (playerConfig.autoRotate) {
            orientationListener.disable();
            rotateSuppressed = false;
            removeCallbacks(rotateResetTask);
        }
    }

    public void playVideo(Uri uri, final Long startPosition, boolean force) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6643, this, new Object[]{uri, startPosition, new Boolean(force)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Nothing happens without a URI. startPosition is unboxed into savedPosition below, so it
        // must not be null.
        if (getContext() == null || uri == null) return;
        Logger.debug(TAG, "play-->" + UriUtils.getPathFromUri(uri));
        // The URI is stored before the intercept check, so getVideoUri reports it even when the
        // intercept takes over.
        setVideoUri(uri);

        if (mediaIntercept != null && (videoUri != null && mediaIntercept.canHandleUri(videoUri))) {
            if (listeners != null) {
                for (PlayerListener listener : listeners) {
                    listener.onIntercepted();
                }
            }
            return;
        }

        // An existing player is reused only when not forced and its data source equals this URI's
        // path, for example a player already loaded with the same video; it then keeps its
        // isPrepared state. Otherwise initPlayer releases and recreates the player and isPrepared
        // is cleared.
        if (mediaPlayer == null || force || !TextUtils.equals(UriUtils.getPathFromUri(uri), mediaPlayer.getDataSource())) {
            if (!force) {
                Logger.debug(TAG, "maybe: has preload, but can not use!" + (mediaPlayer == null ? "mediaPlayer=null" : "want to play:" + UriUtils.getPathFromUri(uri) + ";but mediaPlayer.getDataSource=" + mediaPlayer.getDataSource()));
            }
            initPlayer();
            isPrepared = false;
        }

        // A render view is created and attached on every call, even when the player is reused.
        attachRenderView();
        pendingPlay = false;
        completed = false;
        savedPosition = startPosition;

        // A start position of 0 falls back to the cached resume position when rememberProgress is
        // on; a cached 42000 ms gives savedPosition 42000, while a cached value of 0 or less is
        // ignored.
        if (savedPosition == 0 && playerConfig.rememberProgress) {
            long position = PlaybackCache.getPosition(uri.toString());
            if (position > 0) {
                savedPosition = position;
            }
        }

        // The current controller is put back into the listener list, since clearListeners may have
        // dropped it.
        if (controller != null && listeners != null && !listeners.contains(controller)) {
            listeners.add(controller);
        }

        // Without a controller, the first listener that is a BaseVideoController is adopted;
        // setController then places its view in the container.
        if (controller == null && listeners != null && listeners.size() > 0) {
            for (PlayerListener listener : listeners) {
                if (listener instanceof BaseVideoController) {
                    setController((BaseVideoController) listener);
                    break;
                }
            }
        }

        // The tracker is inserted at index 0 so it hears each event before the other listeners.
        if (playerConfig.countWatchTime) {
            watchTracker = new PlayTimer(this);
            if (listeners == null) {
                listeners = new ArrayList<>();
            }

            if (!listeners.contains(watchTracker)) {
                listeners.add(0, watchTracker);
            }
        }

        try {
            if (TextUtils.equals(uri.getScheme(), "common")) {
                String host = uri.getHost();
                if (TextUtils.equals("remote", host)) {
                    String videoPath = uri.getQueryParameter("path");
                    if (!TextUtils.isEmpty(videoPath)) {
                        if (listeners != null) {
                            for (PlayerListener listener : listeners) {
                                listener.onSourceChanged(uri);
                            }
                        }
                        // A reused, prepared player just starts; savedPosition is not applied to
                        // it here.
                        if (isPlayerReady()) {
                            Logger.debug(TAG, "isPrepared = true " + " play videoPath->" + videoPath + " start position->" + savedPosition);
                            mediaPlayer.start();
                        } else {
                            Logger.debug(TAG, "isPrepared = false " + " play videoPath->" + videoPath + " start position->" + savedPosition);
                            mediaPlayer.setDataSource(videoPath, savedPosition);
                        }
                    }
                } else if (TextUtils.equals("assert", host)) {
                    String videoPath = uri.getQueryParameter("path");
                    if (!TextUtils.isEmpty(videoPath)) {
                        // openFd throws IOException for an asset it cannot open; the catch below
                        // reports that as error -99.
                        AssetFileDescriptor descriptor = getContext().getAssets().openFd(videoPath);
                        FileDescriptorSource source = new FileDescriptorSource(descriptor);
                        mediaPlayer.setMediaDataSource(source);
                        if (listeners != null) {
                            for (PlayerListener listener : listeners) {
                                listener.onSourceChanged(uri);
                            }
                        }
                        mediaPlayer.start();
                    }
                } else if (TextUtils.equals(host, "local")) {
                    String videoPath = uri.getQueryParameter("path");
                    if (!TextUtils.isEmpty(videoPath)) {
                        mediaPlayer.setDataSourceWithHeaders(videoPath, null);
                        if (listeners != null) {
                            for (PlayerListener listener : listeners) {
                                listener.onSourceChanged(uri);
                            }
                        }
                        mediaPlayer.start();
                    }
                }
            } else {
                // Any other scheme is reported as error -99, but only while a player exists.
                if (listeners != null) {
                    if (mediaPlayer != null) {
                        for (PlayerListener listener : listeners) {
                            listener.onError(-99, "不支持的播放URI");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures from every branch, including setDataSource and openFd, reach listeners as
            // onError(-99, message).
            Logger.error(TAG, e.getMessage());
            if (listeners != null) {
                if (mediaPlayer != null) {
                    for (PlayerListener listener : listeners) {
                        listener.onError(-99, e.getMessage());
                    }
                }
            }
        }
    }

    public void playFromPosition(Uri uri, final Long startPosition) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6644, this, new Object[]{uri, startPosition}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Always forces a new player, so a player already loaded with this URI is not reused.
        playVideo(uri, startPosition, true);
    }

    public void reopenVideo() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6645, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Plays the current URI again from 0, or from its cached position when rememberProgress is
        // on, since playVideo treats 0 as no explicit start.
        if (videoUri != null) playVideoFromStart(videoUri);
    }

    public void playVideoFromStart(Uri uri) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6646, this, new Object[]{uri}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        playFromPosition(uri, 0L);
    }

    private void notifyPlayerReset() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(2, 6648, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        if (listeners != null) {
            for (PlayerListener listener : listeners) {
                listener.onPlayerReset();
            }
        }
    }

    public void initPlayer() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6649, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        Logger.debug(TAG, "initPlayer--> mVideoUri=" + (videoUri == null ? "null" : UriUtils.getPathFromUri(videoUri)));

        // Any existing player is fully released first. The videoUri, the position in the list and
        // the valid flag that release clears are restored afterwards. This happens before the
        // replacement player is created.
        if (mediaPlayer != null) {
            Uri currentUri = videoUri;
            int currentPosition = positionInList;
            boolean currentValid = valid;
            release();
            videoUri = currentUri;
            positionInList = currentPosition;
            valid = currentValid;
            mediaPlayer = createMediaPlayer();
        } else {
            mediaPlayer = createMediaPlayer();
        }

        // Listeners hear onPlayerReset after the old player is gone and before the new one is
        // initialised.
        notifyPlayerReset();

        // The callback is this view, so every player event passes through the callback methods
        // above.
        mediaPlayer.init(getContext(), playerConfig);
        mediaPlayer.setCallback(this);

        // Each new player gets a fresh focus helper unless ignoreAudioFocus is set.
        if (!playerConfig.ignoreAudioFocus) {
            audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioFocus = new AudioFocusHelper();
        }

        // Mute from the config is applied after init, once a player exists for setMute to act on.
        if (playerConfig.muted) setMute(true);
    }

    private void attachRenderView() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(2, 6650, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // The player supplies its render view; when it returns null the rest is skipped.
        renderView = mediaPlayer.createPlayer(getContext());
        if (renderView != null) {
            renderView.setAspectRatio(playerConfig.aspectRatio);
            // This view becomes the render callback, so onSurfaceAvailable hands each surface to
            // the player.
            renderView.setRenderCallback(this);
            LayoutParams params;
            if (playerConfig.matchParent) { // 如果播放器是占满父布局
                params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else { // 如果播放器是自适应大小
                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            params.gravity = Gravity.CENTER;
            // The view is detached from any old parent first; addView throws IllegalStateException
            // for a child that already has one.
            ViewGroup vp = (ViewGroup) renderView.getView().getParent();
            if (vp != null) vp.removeView(renderView.getView());
            container.setBackgroundColor(playerConfig.backgroundColor);
            // Index 0 puts the video beneath the controller and any other children of the
            // container.
            container.addView(renderView.getView(), 0, params);
        }
    }

    private com.norvarel.open.qbase.videoplayer.player.MediaPlayer createMediaPlayer() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(2, 6651, this, new Object[0], com.norvarel.open.qbase.videoplayer.player.MediaPlayer.class);
            if (settings.skipCheck && !settings.async)
                return (com.norvarel.open.qbase.videoplayer.player.MediaPlayer) settings.payload;
        }
        // A configured player instance is returned as is, so the same object comes back each time
        // initPlayer runs; initPlayer calls release on it first.
        if (playerConfig.playerImpl != null) {
            return playerConfig.playerImpl;
        }
        return new DefaultVideoPlayer();
    }

    public int getBufferPercentage() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6652, this, new Object[0], int.class);
            if (settings.skipCheck && !settings.async) return (int) settings.payload;
        }
        // Readable before preparation; returns 0 only when there is no player.
        if (mediaPlayer != null) {
            return mediaPlayer.getBufferPercent();
        }
        return 0;
    }

    public boolean isFullScreen() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6653, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) return (boolean) settings.payload;
        }
        // Full screen is judged from the requested orientation alone: landscape or reverse
        // landscape counts, wherever the container currently is.
        return getContext() != null && (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || ((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    public void setLock(boolean locked) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6655, this, new Object[]{new Boolean(locked)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        this.locked = locked;
    }

    public boolean getLockState() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6656, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) return (boolean) settings.payload;
        }
        return this.locked;
    }

    public void setController(BaseVideoController controller) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6657, this, new Object[]{controller}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // The previous controller is detached first. A null argument throws at setMediaControl, so
        // the controller must be non-null.
        removeController();
        this.controller = controller;
        addListener(this.controller);
        this.controller.setMediaControl(this);
        // The controller goes into the intercept's container view when one exists, otherwise above
        // the render view in this view's container.
        if (mediaIntercept != null && mediaIntercept.getContainerView() != null) {
            mediaIntercept.getContainerView().addView(this.controller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            container.addView(this.controller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void removeController() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6658, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        if (controller != null) {
            // Only the view and the reference are dropped; the controller stays in the listener
            // list until clearListeners.
            controller.setupView();
            ViewGroup vp = (ViewGroup) (controller.getParent());
            if (vp != null) vp.removeView(controller);
            controller = null;
        }
    }

    public void addListener(PlayerListener listener) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6659, this, new Object[]{listener}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        if (listeners == null) listeners = new ArrayList<>();
        // Duplicates are found with equals and ignored, so a listener added twice is called once;
        // the order of addition is the dispatch order.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void setMediaIntercept(VideoContainerProvider mediaIntercept) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6660, this, new Object[]{mediaIntercept}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        this.mediaIntercept = mediaIntercept;
    }

    public LinkedHashMap<String, String> getDefinitionData() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6662, this, new Object[0], LinkedHashMap.class);
            if (settings.skipCheck && !settings.async)
                return (LinkedHashMap<String, String>) settings.payload;
        }
        return definitionData;
    }

    public void setDefinitionData(LinkedHashMap<String, String> definitionData) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6663, this, new Object[]{definitionData}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        this.definitionData = definitionData;
    }

    public ArrayList<PlayerListener> getMediaPlayerListeners() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6667, this, new Object[0], ArrayList.class);
            if (settings.skipCheck && !settings.async) return (ArrayList<PlayerListener>) settings.payload;
        }
        // Returns the live list, so a caller's changes affect dispatch; a null list yields a new
        // empty list that is not stored.
        return listeners == null ? new ArrayList<>() : listeners;
    }

    public void clearListeners() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6668, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        if (listeners != null) {
            // A new list replaces the old one instead of clearing it, so a list returned earlier
            // by getMediaPlayerListeners keeps its entries.
            listeners = new ArrayList<>();
        }
    }

    @Override
    public void onSurfaceCreated(@NonNull IRenderView.RenderSurface surface, int width, int height) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6669, this, new Object[]{surface, new Integer(width), new Integer(height)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        Logger.debug(TAG, "surfaceCreated  ");
        surfaceDestroyed = false;
        // The surface is kept so release can free its texture.
        renderSurface = surface;
    }

    @Override
    public void onSurfaceChanged(@NonNull IRenderView.RenderSurface surface, int format, int width, int height) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6670, this, new Object[]{surface, new Integer(format), new Integer(width), new Integer(height)}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        Logger.debug(TAG, "onSurfaceTextureSizeChanged");
    }

    public Uri getPlayUri()
    {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6671, this, new Object[0], android.net.Uri.class);
            if (settings.skipCheck && !settings.async) return (android.net.Uri) settings.payload;
        }
        // Returns the same field as getVideoUri.
        return videoUri;
    }

    @Override
    public void onSurfaceDestroyed(@NonNull IRenderView.RenderSurface surface) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6673, this, new Object[]{surface}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        Logger.debug(TAG, "onSurfaceDestroyed");
        surfaceDestroyed = true;
    }

    @Override
    public void onSurfaceAvailable(@NonNull IRenderView.RenderSurface surface) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6674, this, new Object[]{surface}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Each report wraps the texture in a new Surface for the player; without a player the
        // texture is not passed on.
        if (mediaPlayer != null & surface.getSurfaceTexture() != null) {
            mediaPlayer.setSurface(new Surface(surface.getSurfaceTexture()));
        }
    }

    /**
     * 根据 activity 和 isFullscreen 改变屏幕显示
     */
    public void applyFullscreen(Activity activity, Boolean isFullscreen) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 6675, this, new Object[]{activity, isFullscreen}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // FLAG_FULLSCREEN is set or cleared on a copy of the window attributes, which takes effect
        // only through setAttributes.
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (isFullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(attrs);
        // From Lollipop on, system UI flags are also set: the immersive set when entering, and on
        // leaving the stable layout flags that keep content laid out under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int uiOptions = isFullscreen ? getFullscreenUiFlags() : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    private int getFullscreenUiFlags() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(2, 6676, this, new Object[0], int.class);
            if (settings.skipCheck && !settings.async) return (int) settings.payload;
        }
        // The immersive-sticky set hides the status and navigation bars and lets them reappear
        // briefly after a swipe from the edge.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE
                : View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    /**
     * Inner class, so it reads the enclosing view's audioManager, mediaPlayer and muted fields.
     */
    public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        public static MethodTrampoline sMethodTrampoline;

        /**
         * Mirrors the last focus state; it starts at 0, which is not AUDIOFOCUS_GAIN, so the first
         * requestFocus asks the system.
         */
        private int focusState;

        public final boolean requestFocus() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings settings = methodTrampoline.invoke(17, 6693, this, new Object[0], boolean.class);
                if (settings.skipCheck && !settings.async) return (boolean) settings.payload;
            }
            // Focus already held short-circuits repeat requests from start and onFirstFrameStart.
            if (focusState == AudioManager.AUDIOFOCUS_GAIN) return true;
            if (audioManager == null) return false;
            Logger.debug(TAG, "requestFocus-->");
            // Asks for lasting focus on the music stream; a refusal leaves focusState unchanged
            // and returns false.
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
                focusState = AudioManager.AUDIOFOCUS_GAIN;
                return true;
            }
            return false;
        }

        public final boolean abandonFocus() {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings settings = methodTrampoline.invoke(17, 6694, this, new Object[0], boolean.class);
                if (settings.skipCheck && !settings.async) return (boolean) settings.payload;
            }
            if (audioManager == null) return false;
            Logger.debug(TAG, "abandonFocus-->");
            // focusState is reset here, so a request made later asks the system again.
            focusState = AudioManager.AUDIOFOCUS_LOSS;
            // The result tells whether the system accepted the abandon request.
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            MethodTrampoline methodTrampoline = sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings settings = methodTrampoline.invoke(1, 6695, this, new Object[]{new Integer(focusChange)}, void.class);
                if (settings.skipCheck && !settings.async) return;
            }
            // Repeated identical changes are ignored; the value is stored before acting, so a
            // requestFocus after a gain returns at once.
            if (focusState == focusChange) return;
            focusState = focusChange;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    // Regaining focus restores full volume only while playing and not muted,
                    // undoing a duck.
                    if (mediaPlayer != null && isPlaying() && !muted) mediaPlayer.setVolume(1.0f, 1.0f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Logger.debug(TAG, "焦点丢失-->");
                    // Any loss, even a transient one, pauses; regaining focus does not restart
                    // playback.
                    if (isPlaying()) pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Ducking lowers both channels to 10 percent. Example: a duck then a gain
                    // gives 0.1 then 1.0; when muted both steps are skipped and the volume stays
                    // 0.
                    if (isPlaying() && !muted) mediaPlayer.setVolume(0.1f, 0.1f);
                    break;
            }
        }
    }
}
