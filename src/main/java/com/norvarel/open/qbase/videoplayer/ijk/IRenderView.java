package com.norvarel.open.qbase.videoplayer.ijk;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * A view a player renders video into, with its size, aspect ratio and surface callbacks.
 */
public interface IRenderView {

    /**
     * Width and height of the video picture in pixels.
     */
    void setVideoSize(int width, int height);

    /**
     * @param ratio 0: fit the parent, 1: fill the parent, 2: wrap the content
     */
    void setAspectRatio(int ratio);

    View getView();

    /**
     * The callback is required, not optional.
     */
    void setRenderCallback(@NonNull RenderCallback callback);

    /**
     * The surface a render view draws into.
     */
    interface RenderSurface {
        SurfaceTexture getSurfaceTexture();
    }

    /**
     * Told when the render view's surface comes, changes and goes.
     */
    interface RenderCallback {
        /**
         * These calls give the view's own surface and its size in pixels.
         */
        void onSurfaceCreated(@NonNull RenderSurface surface, int width, int height);

        void onSurfaceChanged(@NonNull RenderSurface surface, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull RenderSurface surface);

        /**
         * Called with the surface only, with no size.
         */
        void onSurfaceAvailable(@NonNull RenderSurface surface);
    }
}
