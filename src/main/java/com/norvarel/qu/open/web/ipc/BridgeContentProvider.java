/*
 * Exposes the main channel to other processes through the provider's call method, while the other
 * provider operations do no work. call puts the IBinder from BridgeBinderProcedure into a bundle
 * wrapped in ParcelableBinder. BridgeBinderProcedure.getBinderProcedure in another process unpacks
 * that binder and wraps it in a Proxy. Each method lets an installed trampoline that reports
 * skipCheck without async answer instead.
 */
package com.norvarel.qu.open.web.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 跨进程通讯
 */
public class BridgeContentProvider extends ContentProvider {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Deletes nothing and reports a count of zero.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 10393, this, new Object[]{uri, selection, selectionArgs}, Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }
        return 0;
    }


    /**
     * No MIME type is declared for any URI.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 10391, this, new Object[]{uri}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return null;
    }

    /**
     * Stores nothing and returns no URI.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 10392, this, new Object[]{uri, values}, Uri.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Uri) patchSettings.payload;
            }
        }
        return null;
    }

    /**
     * Performs no setup and reports false; the channel itself is built on demand by
     * getBinderProcedure.
     */
    @Override
    public boolean onCreate() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 10388, this, new Object[]{}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }


        return false;
    }

    /**
     * There is no table to read, so the cursor is null.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 10390, this, new Object[]{uri, projection, selection, selectionArgs, sortOrder}, Cursor.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Cursor) patchSettings.payload;
            }
        }


        return null;
    }

    /**
     * method, arg and extras are never read, so every call receives the same kind of bundle.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 10389, this, new Object[]{method, arg, extras}, Bundle.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Bundle) patchSettings.payload;
            }
        }

        // The binder goes under ipc_parcelable_binder, the key getBinderProcedure reads back, with
        // ParcelableBinder carrying the IBinder inside the bundle.
        Bundle result = new Bundle();
        // Needs BridgeBinderProcedure.init to have run in this process. When this process is the
        // main one, getBinderProcedure returns the local Stub and asBinder returns that Stub
        // itself.
        IBinder binderProcedure = BridgeBinderProcedure.getInstance().getBinderProcedure().asBinder();
        // 允许传递 Parcelable
        result.putParcelable("ipc_parcelable_binder", new ParcelableBinder(binderProcedure));
        return result;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 10394, this, new Object[]{uri, values, selection, selectionArgs}, Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }
        return 0;
    }
}
