package com.umeng.commonsdk.utils;

import android.content.Context;

/**
 * Stand-in for Umeng's utilities (an outside analytics service): the Umeng id is assigned by
 * Umeng's server on registration, which this stand-in never does, so there is none.
 */
public class UMUtils {

    public static String getUMId(Context context) {
        return null;
    }
}
