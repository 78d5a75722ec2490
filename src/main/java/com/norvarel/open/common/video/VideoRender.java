package com.norvarel.open.common.video;

/**
 * Render settings for a video picture: the picture's alpha and the blend factor of its effect.
 */
public class VideoRender {

    /**
     * Both stay at 1f until a setter changes them.
     */
    private float factor = 1f;
    private float videoAlpha = 1f;

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setVideoAlpha(float videoAlpha) {
        this.videoAlpha = videoAlpha;
    }
}
