/*
 * Stand-in for the Pangle (bytedance) ad SDK, which is not served on Maven Central: only the
 * members the app calls. It loads no ad.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

/** The application context the SDK was started with: none, since the stand-in is never started. */
public class InternalContainer {

    public static Context getContext() {
        return null;
    }
}
