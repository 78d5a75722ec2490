package com.qukan.media.player;

/**
 * Stand-in for the Qkm player's play report: the source and how far it got.
 */
public class QkmPlayData {
    /** Which decoder the player used; this stand-in has none. */
    public String mMediaPlayerType = "none";
    public String url;
    public long position;
    public long duration;
    public int errorCode;

    @Override
    public String toString() {
        return "QkmPlayData{url=" + url + ", position=" + position + ", duration=" + duration
                + ", errorCode=" + errorCode + "}";
    }
}
