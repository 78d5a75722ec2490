/*
 * Stand-in for the Pangle (bytedance) ad SDK, which is not served on Maven Central: only the
 * members the app calls. It loads no ad.
 */
package com.bytedance.sdk.openadsdk.case1.byte12;

import android.os.Environment;

import java.io.File;

/** Tells whether external storage can be read when the storage state itself cannot be queried. */
public class StorageStateProvider {
    private static final StorageStateProvider INSTANCE = new StorageStateProvider();

    public static StorageStateProvider getInstance() {
        return INSTANCE;
    }

    public boolean isMounted() {
        try {
            File dir = Environment.getExternalStorageDirectory();
            return dir != null && dir.exists() && dir.canRead();
        } catch (Exception e) {
            return false;
        }
    }
}
