package com.norvarel.framework.core.utils;

import com.google.gson.Gson;

/**
 * The app's one shared Gson.
 */
public class GsonUtils {

    /**
     * Gson is thread-safe, so one instance serves every thread.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
