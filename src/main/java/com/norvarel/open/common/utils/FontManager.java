/*
 * Loads a number typeface from the app assets and hands it out as TypefaceSpan objects.
 * getInstance creates the manager lazily on its first call, and the constructor is what fills the
 * static typeface fields. getNumberTypefaceSpan therefore needs an instance to have been built
 * first, which TextSpanHelper ensures by going through getInstance.
 */
package com.norvarel.open.common.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.graphics.Typeface;

import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.utils.TypefaceSpan;

public class FontManager {
    /**
     * Public and set lazily by getInstance; it stays null until the first call.
     */
    public static FontManager instance;
    private static Typeface numberTypeface;
    private static Typeface numberTypefaceAlt;
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Both static fields are loaded from the same asset file, and each new instance loads them
     * again and overwrites them.
     */
    public FontManager() {
        numberTypeface = Typeface.createFromAsset(App.get().getAssets(), "fonts/qtt_num_typeface.ttf");
        numberTypefaceAlt = Typeface.createFromAsset(App.get().getAssets(), "fonts/qtt_num_typeface.ttf");
    }

    public static FontManager getInstance() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5421, null, new Object[0], FontManager.class);
            if (result.skipCheck && !result.async) {
                return (FontManager) result.payload;
            }
        }
        // The check and the creation are not synchronized.
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /**
     * Returns a new span on each call, built from numberTypefaceAlt.
     */
    public TypefaceSpan getNumberTypefaceSpan() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 5422, this, new Object[0], TypefaceSpan.class);
            if (result.skipCheck && !result.async) {
                return (TypefaceSpan) result.payload;
            }
        }
        return new TypefaceSpan(numberTypefaceAlt);
    }


}
