package com.belratia.sdk.api.model;

/**
 * Playback facts of a video ad as the ad SDK reports them.
 */
public class VideoControllerDataModel {
    /**
     * Kept untyped; callers must know its real type to cast it.
     */
    private final Object videoModel;

    public VideoControllerDataModel(Object videoModel) {
        this.videoModel = videoModel;
    }

    public Object getVideoModel() {
        return videoModel;
    }
}
