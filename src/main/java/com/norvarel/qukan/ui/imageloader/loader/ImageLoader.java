package com.norvarel.qukan.ui.imageloader.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.norvarel.qukan.ui.imageloader.config.ImageLoadConfig;

/**
 * Image loading contract: attach and detach bracket a context, and each call takes one
 * ImageLoadConfig.
 */
public interface ImageLoader {
    /**
     * Attaches the loader to the given context.
     * @param context
     */
    void onAttach(Context context);

    /**
     * Detaches the loader from the given context.
     * @param context
     */
    void onDetach(Context context);

    /**
     * Display single image
     * @param config
     */
    void display(ImageLoadConfig config);

    /**
     * Preload single image
     * @param config
     */
    void preload(ImageLoadConfig config);

    /**
     * Load single bitmap
     * @param config
     * @return Bitmap
     */
    Bitmap loadBitmap(ImageLoadConfig config);
}
