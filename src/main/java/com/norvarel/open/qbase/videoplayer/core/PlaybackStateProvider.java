package com.norvarel.open.qbase.videoplayer.core;

/**
 * 播放器控制接口。
 */
public interface PlaybackStateProvider {

    /**
     * 是否正在播放
     */
    boolean isPlaying();
}
