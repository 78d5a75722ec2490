package com.lechuan.midu.booster;

import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * Stand-in for the booster multidex loader used on API 19 and below: installs the secondary dex
 * files through the support MultiDex installer.
 */
public class BoosterMultiDex {

    public static void b(Context context) {
        MultiDex.install(context);
    }
}
