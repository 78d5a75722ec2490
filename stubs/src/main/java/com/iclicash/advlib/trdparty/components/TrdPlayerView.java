package com.iclicash.advlib.trdparty.components;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the cpc ad SDK's pluggable video player view (an outside ad SDK): the base the app's
 * ad video view extends. It builds itself through {@link #init(Context)}; the ad SDK would drive it
 * through the playback methods and listen through {@link TrdPlayerViewEventListener}.
 */
public abstract class TrdPlayerView extends FrameLayout {

    /**
     * Playback events the ad SDK listens for.
     */
    public interface TrdPlayerViewEventListener {
        void onStartsPlayback(TrdPlayerView view, Bundle extra);

        void onStopPlayback(TrdPlayerView view, Bundle extra);

        void onCompletePlayback(TrdPlayerView view, Bundle extra);

        void onErrorPlayback(TrdPlayerView view, String error, Bundle extra);

        void onMediaRenderingStart(TrdPlayerView view, Bundle extra);

        void onMediaRenderingStop(TrdPlayerView view, Bundle extra);
    }

    public TrdPlayerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TrdPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrdPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected abstract void init(@NonNull Context context);

    public abstract void setVideoPath(String videoPath);

    public abstract void startPlayback();

    public abstract void stopPlayback();

    public abstract void pause();

    public abstract void resume();

    public abstract void seekTo(long position);

    public abstract void setVolume(int percent);

    public abstract boolean isPlaying();

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract void recycle();

    public abstract boolean toggleProgressController(boolean show);

    public abstract void setTrdPlayerViewEventListener(TrdPlayerViewEventListener listener);

    public abstract Object evaluateCommand(String command, Object... args);
}
