/*
 * Holds a width and height pair in the nested ImageSize value and renders it as text. The outer
 * class and ImageSize each keep their own static trampoline, and only ImageSize's is consulted.
 * ImageSize's toString returns the hook's payload when the hook reports skipCheck without async.
 */
package com.norvarel.framework.http.okhttp.utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ImageUtils {
    public static class ImageSize {
        public static MethodTrampoline sMethodTrampoline;

        int width;
        int height;

        /**
         * Leaves both dimensions at zero.
         */
        public ImageSize() {
        }

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            // An installed hot patch may supply the result instead
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2152, this, new Object[0], String.class);
                if (patchSettings.skipCheck) {
                    if (!patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }
            }
            // For new ImageSize(640, 480) this yields ImageSize{width=640, height=480}.
            return "ImageSize{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
    public static MethodTrampoline sMethodTrampoline;
}
