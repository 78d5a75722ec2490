package com.norvarel.open.qbase.videoplayer.core;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Events a video view reports to its listeners and controllers; PlayerEventAdapter implements
 * each with an empty body.
 */
public interface PlayerListener {

    /**
     * A method added here also needs an empty body in PlayerEventAdapter, so listeners that extend
     * it keep compiling.
     */
    void onPlayerStateChanged(int playbackState);

    void onVideoSizeChanged(int width, int height);

    void onError(int what, String extra);

    void onProgressUpdate(long time, long duration);

    void onSourceChanged(Uri uri);

    void onInfoReport(JSONObject info);

    void onPlayWhenReadyChanged(boolean playWhenReady);

    void onBufferStart(int curBufferPosition);

    void onVisibilityChanged(boolean isVisibleToUser);

    void onMuteChanged(boolean mute);

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onPrepared();

    void onCompletion();

    void onRetry();

    void onReplay();

    void onRelease();

    void onDestroy();

    void onInfo(int what, int extra);

    void onFirstFrameStart();

    void onLoadEnd(int state);

    void onSeekStart();

    void onProgressNeeded(boolean progressNeeded);

    void onIntercepted();

    void onScreenFullChanged(boolean isFull);

    void onPlayFinished(boolean firstFrameShown);

    void onPlayerReset();
}
