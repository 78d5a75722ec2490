/*
 * Static factory that returns a fresh ImageLoadConfig.Builder seeded from either a Context or a
 * support Fragment. Each method first offers its call to sMethodTrampoline. Only when the returned
 * PatchSettings has skipCheck set and async clear does it return the payload instead of
 * constructing a new Builder.
 */
package com.norvarel.qukan.ui.imageloader;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.config.ImageLoadConfig;

public class ImageConfigFactory {
    /**
     * Stays null unless assigned from outside, and while null both factories go straight to the
     * Builder constructor.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static ImageLoadConfig.Builder fromContext(Context context) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(9, 11359, null, new Object[]{context}, ImageLoadConfig.Builder.class);
            if (invoke.skipCheck && !invoke.async) {
                return (ImageLoadConfig.Builder) invoke.payload;
            }
        }
        return new ImageLoadConfig.Builder(context);
    }

    public static ImageLoadConfig.Builder fromFragment(Fragment fragment) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(9, 11360, null, new Object[]{fragment}, ImageLoadConfig.Builder.class);
            if (invoke.skipCheck && !invoke.async) {
                return (ImageLoadConfig.Builder) invoke.payload;
            }
        }
        return new ImageLoadConfig.Builder(fragment);
    }
}
