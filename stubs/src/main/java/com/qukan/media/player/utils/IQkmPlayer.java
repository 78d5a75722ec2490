package com.qukan.media.player.utils;

import com.qukan.media.player.QkmPlayData;

/**
 * Stand-in for the Qkm media player's callback interfaces (the real player is a native library
 * that does not load on the JVM).
 */
public interface IQkmPlayer {

    enum AspectRatio {
        AR_ASPECT_FIT_PARENT, AR_ASPECT_FILL_PARENT, AR_ASPECT_WRAP_CONTENT
    }

    interface OnErrorListener {
        void onError(int errorCode);
    }

    interface OnInfoListener {
        void onInfo(int what);

        void onPrepared();

        void onRenderStart();

        void onBufferingStart(int what);

        void onBufferingEnd(int what);

        void onSeekStart(int position);

        void onSeekLoadComplete(int position);

        void onBufferingUpdate(int percent);

        void onCompletion(boolean completed, int reason);

        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

        void onReportPlayData(QkmPlayData playData);

        void onReplay(boolean auto);
    }

    interface OnRenderClickListener {
        void onRenderClick();
    }
}
