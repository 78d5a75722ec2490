/*
 * Converts dp to pixels and reports screen dimensions, plus a Runnable that snapshots a view into
 * a bitmap through its drawing cache. initScreenSize fills the static short side, long side and
 * density once. dpToPx(Context, float) reads that cached density when it is positive, so its
 * result depends on whether a screen-size getter ran earlier. The conversions use different
 * density sources: the cached or context density, the App singleton's density, or densityDpi
 * divided by 160. Every method first lets sMethodTrampoline supply the result when skipCheck is
 * set and async is not.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ScreenUtil {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * These screen fields stay zero until initScreenSize fills them, storing screenShortSide no
     * larger than screenLongSide.
     */
    public static int screenShortSide;

    public static int screenLongSide;

    public static float screenDensity;

    public static int dpToPx(Context context, float dpValue) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 1349, null, new Object[]{context, new Float(dpValue)}, Integer.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Integer) patchResult.payload).intValue();
            }
        }
        // Density source order: a positive cached screenDensity, else the context's display
        // density, else 3.0 when neither exists. Example: 10 dp at density 2.75 gives (int)(27.5 +
        // 0.5) = 28, since adding 0.5 before truncation rounds to nearest for positive values.
        float density = 3.0f;
        if (screenDensity <= 0.0f && context != null) {
            density = context.getResources().getDisplayMetrics().density;
        } else if (screenDensity > 0.0f) {
            density = screenDensity;
        }
        return (int) ((dpValue * density) + 0.5f);
    }

    public static int dpToPx(float dpValue) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 1351, null, new Object[]{new Float(dpValue)}, Integer.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Integer) patchResult.payload).intValue();
            }
        }
        // Always uses the App singleton's current density, ignoring the cached screenDensity.
        return (int) ((dpValue * App.get().getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int getScreenShortSide(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 1354, null, new Object[]{context}, Integer.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Integer) patchResult.payload).intValue();
            }
        }
        // Because the pair is stored sorted, the result is the same in portrait and landscape; the
        // metrics are read only while a cached side is still non-positive.
        initScreenSize(context);
        return screenShortSide;
    }

    public static int getScreenLongSide(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 1355, null, new Object[]{context}, Integer.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Integer) patchResult.payload).intValue();
            }
        }
        initScreenSize(context);
        return screenLongSide;
    }

    public static int getDisplayWidth(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 1356, null, new Object[]{context}, Integer.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Integer) patchResult.payload).intValue();
            }
        }
        // Reads the default display on every call, so unlike the short and long sides this follows
        // the current orientation.
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 1357, null, new Object[]{context}, Integer.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Integer) patchResult.payload).intValue();
            }
        }
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    // Caches the screen size with the shorter side first, plus the density.
    private static void initScreenSize(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 1361, null, new Object[]{context}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Example: a reading of 2340 wide by 1080 high is swapped to short 1080 and long 2340; the
        // density is cached along with them.
        if (screenShortSide <= 0 || screenLongSide <= 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenShortSide = displayMetrics.widthPixels;
            screenLongSide = displayMetrics.heightPixels;
            if (screenShortSide > screenLongSide) {
                int i = screenShortSide;
                screenShortSide = screenLongSide;
                screenLongSide = i;
            }
            screenDensity = displayMetrics.density;
        }
    }

    public static int dpToPxDefault(float dpValue) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 1362, null, new Object[]{new Float(dpValue)}, Integer.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Integer) patchResult.payload).intValue();
            }
        }
        // A null context makes getResources fall back to the system Resources.
        return dpToPxByDensityDpi(null, dpValue);
    }

    public static int dpToPxByDensityDpi(Context context, float dpValue) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 1363, null, new Object[]{context, new Float(dpValue)}, Integer.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Integer) patchResult.payload).intValue();
            }
        }
        // densityDpi divided by 160 is the scale factor: at 480 dpi, 10 dp gives (int)(10 * 3.0 +
        // 0.5) = 30.
        return (int) (dpValue * (getResources(context).getDisplayMetrics().densityDpi / 160.0f) + 0.5f);
    }

    public static Resources getResources(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 1368, null, new Object[]{context}, Resources.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Resources) patchResult.payload;
            }
        }
        // Without a context, system resources are used; their display metrics are still readable.
        return context == null ? Resources.getSystem() : context.getResources();
    }

    /**
     * Snapshots rootView into a bitmap and passes it to the callback; since run touches the View
     * directly, it should run on the view's UI thread.
     */
    public static class PrintScreenThread implements Runnable {
        public static MethodTrampoline sMethodTrampoline;
        private ScreenCallBack callable;
        private View rootView;

        public PrintScreenThread(View view, ScreenCallBack screenCallBack) {
            this.rootView = view;
            this.callable = screenCallBack;
        }

        @Override // java.lang.Runnable
        public void run() {
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 1371, this, new Object[0], Void.TYPE);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
            // The drawing cache is built through the software path, so
            // hardware-accelerated views are switched first. The layer type is not restored
            // afterwards.
            if (this.rootView.isHardwareAccelerated()) {
                this.rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            this.rootView.setDrawingCacheEnabled(true);
            // Transparent areas render as white in the bitmap.
            this.rootView.setDrawingCacheBackgroundColor(Color.WHITE);
            this.rootView.buildDrawingCache();
            // getDrawingCache can return null, for example when the view is too large for the
            // cache. Disabling caching right after this destroys the cache, so the callback must
            // use or copy the bitmap before returning.
            this.callable.onScreenBitmapGet(this.rootView.getDrawingCache());
            this.rootView.setDrawingCacheEnabled(false);
        }
    }

    /**
     * Gets the snapshot from PrintScreenThread.run, on whatever thread ran it.
     */
    public interface ScreenCallBack {
        void onScreenBitmapGet(Bitmap bitmap);
    }

}
