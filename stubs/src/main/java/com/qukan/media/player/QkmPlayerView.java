package com.qukan.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qukan.media.player.utils.IQkmPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Qkm media player view (a native decoder that does not load on the JVM): a plain
 * view that keeps its settings and source but cannot decode. Starting playback reports
 * {@link #ERROR_NO_DECODER} to the error listener; position and duration stay 0.
 */
public class QkmPlayerView extends FrameLayout {

    /** Error code reported when playback is asked for: no decoder on this host. */
    public static final int ERROR_NO_DECODER = -10000;

    private static String cacheDir;
    private static int cacheSizeMb;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IQkmPlayer.OnErrorListener errorListener;
    private IQkmPlayer.OnInfoListener infoListener;
    private IQkmPlayer.OnRenderClickListener renderClickListener;
    private IQkmPlayer.AspectRatio aspectRatio = IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT;
    private String source;
    private String extraInfo;
    private String playerTag;
    private int version;
    private int logLevel;
    private int maxBufferDuration;
    private int p2pMode;
    private float volume = 1f;
    private float speed = 1f;
    private boolean loop;
    private boolean mediaCodec;
    private boolean muted;
    private boolean autoAudioFocus;
    private final QkmPlayData playData = new QkmPlayData();

    public QkmPlayerView(Context context) {
        super(context);
    }

    public QkmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void QkmSetCache(String dir, int sizeMb) {
        cacheDir = dir;
        cacheSizeMb = sizeMb;
    }

    public QkmPlayerView QkmSetVerion(int version) {
        this.version = version;
        return this;
    }

    public QkmPlayerView QkmEnableMediaCodec(boolean enable) {
        this.mediaCodec = enable;
        return this;
    }

    public QkmPlayerView QkmSetAspectRatio(IQkmPlayer.AspectRatio ratio) {
        this.aspectRatio = ratio;
        return this;
    }

    public QkmPlayerView QkmSetLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public QkmPlayerView QkmSetLogLevel(int level) {
        this.logLevel = level;
        return this;
    }

    public QkmPlayerView QkmSetVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public QkmPlayerView QkmSetSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public QkmPlayerView QkmSetMaxBufferDuration(int duration) {
        this.maxBufferDuration = duration;
        return this;
    }

    public QkmPlayerView QkmInitP2P(int mode) {
        this.p2pMode = mode;
        return this;
    }

    public QkmPlayerView QkmSetExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public QkmPlayerView QkmInitPlayer() {
        return this;
    }

    public QkmPlayerView QkmInitPlayer(String tag) {
        this.playerTag = tag;
        return this;
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnRenderClickListener(IQkmPlayer.OnRenderClickListener listener) {
        this.renderClickListener = listener;
    }

    public void QkmPreload(String url, long cacheSize) {
        QkmPreload(url, cacheSize, 0L);
    }

    public void QkmPreload(String url, long cacheSize, long startPosition) {
        this.source = url;
        playData.url = url;
    }

    /** Playback needs the native decoder: reports {@link #ERROR_NO_DECODER}. */
    public void QkmStart() {
        playData.errorCode = ERROR_NO_DECODER;
        final IQkmPlayer.OnErrorListener listener = errorListener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_DECODER);
                }
            });
        }
    }

    public void QkmResume() {
        QkmStart();
    }

    public void QkmPause() {
    }

    public void QkmSeekTo(long position) {
    }

    public void QkmReset() {
        source = null;
        playData.url = null;
    }

    public void QkmRelease() {
        handler.removeCallbacksAndMessages(null);
    }

    public void QkmDestroy() {
        QkmRelease();
        errorListener = null;
        infoListener = null;
        renderClickListener = null;
    }

    public boolean QkmIsPlaying() {
        return false;
    }

    public long QkmGetCurrentPos() {
        return 0L;
    }

    public long QkmGetDuration() {
        return 0L;
    }

    public void QkmMute() {
        muted = true;
    }

    public void QkmUnMute() {
        muted = false;
    }

    public void QkmSetAutoAudioFocus(boolean auto) {
        this.autoAudioFocus = auto;
    }

    public boolean QkmGetIsAutoAudioFocus() {
        return autoAudioFocus;
    }

    public void QkmRequestAudioFocus() {
    }

    public void QkmReleaseAudioFocus() {
    }

    public QkmPlayData getPlayDat() {
        return playData;
    }

    public JSONObject QkmGetSdkReport() {
        JSONObject report = new JSONObject();
        try {
            report.put("url", source == null ? "" : source);
            report.put("error", playData.errorCode);
            report.put("version", version);
            report.put("extra", extraInfo == null ? "" : extraInfo);
        } catch (JSONException e) {
            // keys and values are plain; put does not fail here
        }
        return report;
    }
}
