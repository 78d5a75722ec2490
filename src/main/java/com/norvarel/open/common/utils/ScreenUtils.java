/*
 * Converts dp values to pixels and reports screen sizes, caching some measurements in static
 * fields. initScreenMetrics fills shortSide, longSide and density from the first Context passed to
 * getShortSide or getLongSide, and dipToPxWithContext then prefers that cached density.
 * getScreenHeight keeps its own cache, while dipToPx, getScreenWidth and the densityDpi
 * conversions read fresh metrics on each call. Every method first offers its call to
 * sMethodTrampoline and returns the payload when the PatchSettings has skipCheck true and async
 * false.
 */
package com.norvarel.open.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ScreenUtils {

    /**
     * Cached in pixels, with shortSide never larger than longSide. Both stay zero until
     * initScreenMetrics runs and are never reset, so a later size change is not reflected.
     */
    public static int longSide;
    public static int shortSide;
    /**
     * Real display height cached by getScreenHeight; zero means not yet measured.
     */
    public static int screenHeight;
    /**
     * Set only by initScreenMetrics; zero means unknown and makes dipToPxWithContext fall back to
     * a context or to 3.0.
     */
    public static float density;
    public static MethodTrampoline sMethodTrampoline;

    public static int dipToPxWithContext(Context context, float dipValue) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5507, null, new Object[]{context, new Float(dipValue)}, int.class)).skipCheck && !patchSettings.async)
                return ((Integer) patchSettings.payload).intValue();
        }
        // Fallback when neither a cached density nor a context is available: 10 dip gives (int)(10
        // * 3.0 + 0.5) = 30.
        float scale = 3.0f;
        if (density <= 0 && context != null) {
            scale = context.getResources().getDisplayMetrics().density;
        } else if (density > 0) {
            scale = density;
        }
        // Adding 0.5 before the int cast rounds halves up for positive values: 10 dip at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28. A negative product truncates toward zero instead,
        // so -1.2 + 0.5 = -0.7 gives 0.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * dip转为PX
     */
    public static int dipToPx(float dipValue) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;
            if ((patchSettings = methodTrampoline.invoke(9, 5509, null, new Object[]{new Float(dipValue)}, int.class)).skipCheck && !patchSettings.async) {
                return ((Integer) patchSettings.payload).intValue();
            }
        }

        // Always uses the App context's current density and ignores the static cache.
        final float logScale = App.get().getResources().getDisplayMetrics().density;
        return (int) (dipValue * logScale + 0.5f);
    }

    /**
     * 获取设备宽
     *
     * @param context Context
     * @return 宽
     */
    public static int getShortSide(Context context) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;
            if ((patchSettings = methodTrampoline.invoke(9, 5512, null, new Object[]{context}, int.class)).skipCheck && !patchSettings.async) {
                return ((Integer) patchSettings.payload).intValue();
            }
        }
        initScreenMetrics(context);
        return shortSide;

    }

    /**
     * 获取设备高
     *
     * @param context Context
     * @return 高
     */
    public static int getLongSide(Context context) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5513, null, new Object[]{context}, int.class)).skipCheck && !patchSettings.async) {
                return ((Integer) patchSettings.payload).intValue();
            }
        }
        initScreenMetrics(context);
        return longSide;
    }

    /**
     * 获取屏幕高度
     *
     * @param context Context
     */
    public static int getScreenHeight(Context context) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5514, null, new Object[]{context}, int.class)).skipCheck && !patchSettings.async) {
                return ((Integer) patchSettings.payload).intValue();
            }
        }
        if (screenHeight == 0) {
            // The cast requires context to be an Activity whenever no height is cached yet; any
            // other Context throws ClassCastException.
            final WindowManager windowManager = ((Activity) context).getWindowManager();
            final Display display = windowManager.getDefaultDisplay();
            final DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics includes areas such as system bars, unlike the getMetrics call in
            // getScreenWidth.
            display.getRealMetrics(dm);
            screenHeight = dm.heightPixels;
        }

        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5515, null, new Object[]{context}, int.class)).skipCheck && !patchSettings.async) {
                return ((Integer) patchSettings.payload).intValue();
            }
        }
        // Not cached; getMetrics reports the area available to the app and follows the current
        // orientation.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private static void initScreenMetrics(Context context) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(10, 5520, null, new Object[]{context}, void.class)).skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Runs only while either side is unmeasured, so the first Context wins and later calls
        // reuse its values.
        if (shortSide <= 0 || longSide <= 0) {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            shortSide = displayMetrics.widthPixels;
            longSide = displayMetrics.heightPixels;
            // Swapping makes the result independent of orientation: a landscape reading of
            // 2400x1080 stores shortSide 1080 and longSide 2400.
            if (shortSide > longSide) {
                int temp = shortSide;
                shortSide = longSide;
                longSide = temp;
            }
            density = displayMetrics.density;
        }
    }

    /**
     * dp转换成px
     */
    public static int dpToPxSystem(float dp) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5521, null, new Object[]{new Float(dp)}, int.class)).skipCheck && !patchSettings.async) {
                return ((Integer) patchSettings.payload).intValue();
            }
        }
        // A null context selects Resources.getSystem(), so system-wide display metrics are used
        // rather than the app's.
        return dpToPxByDensityDpi(null, dp);
    }

    /**
     * 根据 densityDpi计算dp到px的转换
     */
    public static int dpToPxByDensityDpi(Context context, float dp) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5522, null, new Object[]{context, new Float(dp)}, int.class)).skipCheck && !patchSettings.async) {
                return ((Integer) patchSettings.payload).intValue();
            }
        }
        Resources res = getResourcesOrSystem(context);
        // densityDpi / 160 is the scale relative to the 160 dpi baseline: 440 dpi gives 2.75, so
        // 16 dp becomes (int)(44.0 + 0.5) = 44.
        final float scale = res.getDisplayMetrics().densityDpi / 160f;
        return (int) (dp * scale + 0.5f);
    }

    public static Resources getResourcesOrSystem(Context context) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5527, null, new Object[]{context}, Resources.class)).skipCheck && !patchSettings.async) {
                return (Resources) patchSettings.payload;
            }
        }
        return context == null ? Resources.getSystem() : context.getResources();
    }
}
