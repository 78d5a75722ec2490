package com.norvarel.open.qbase.videoplayer.player;

/**
 * What a MediaPlayer tells the view that drives it: preparation, first frame, loading, seeking,
 * size, info, errors and completion.
 */
public interface MediaPlayerCallback {

    boolean onError(int code, String message);

    void onCompletion();

    void onInfo(int what, int extra);

    void onPrepared();

    void onFirstFrameStart();

    /**
     * PlayerListener has no counterpart to onLoadStart.
     */
    void onLoadStart(int state);

    void onLoadEnd(int state);

    void onVideoSizeChanged(int width, int height);

    void onSeekStart();

    void onProgressNeeded(boolean progressNeeded);
}
