/*
 * Content provider whose only working entry point is call, which hands the IMainProcedure binder
 * to other processes inside a Bundle. IPCBridge.getMainProcedure in a non-main process calls a
 * provider at authority <package>.bridge.ipc and reads the "BridgeBinder" key that call writes, so
 * that key must stay the same on both sides. Every method first defers to the static trampoline
 * when its settings have skipCheck set and async clear. Without that, query, getType, insert,
 * delete and update throw UnsupportedOperationException.
 */
package com.norvarel.qu.open.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 获取binder的ContentProvider
 */

public class BridgeBinderContentProvider extends ContentProvider {

    public static MethodTrampoline sMethodTrampoline;

    @Override
    public boolean onCreate() {
        MethodTrampoline sMethodTrampoline = BridgeBinderContentProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8842, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                // The payload must be a non-null Boolean, or unboxing throws.
                return (Boolean) settings.payload;
            }
        }
        // Nothing is prepared here, because the binder is looked up again on every call.
        return false;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        MethodTrampoline sMethodTrampoline = BridgeBinderContentProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(33, 8843, this,
                    new Object[]{method, arg, extras}, Bundle.class);
            if (settings.skipCheck && !settings.async) {
                return (Bundle) settings.payload;
            }
        }
        Bundle bundle = new Bundle();
        // IPCBridge.init must have run in this process, otherwise getInstance returns null and
        // this line throws NullPointerException. getMainProcedure is @Nullable, and a null result
        // also throws here. When the bridge sees itself as the main process it returns a local
        // Stub, which is its own binder.
        IBinder binder = IPCBridge.getInstance().getMainProcedure().asBinder();
        // The binder is wrapped in ParcelableBinder so it can travel as a Parcelable value. The
        // reader must give the Bundle a class loader that can find that class before calling
        // getParcelable.
        bundle.putParcelable("BridgeBinder", new ParcelableBinder(binder));
        return bundle;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MethodTrampoline sMethodTrampoline = BridgeBinderContentProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8844, this,
                    new Object[]{uri, projection, selection, selectionArgs, sortOrder}, Cursor.class);
            if (settings.skipCheck && !settings.async) {
                return (Cursor) settings.payload;
            }
        }
        // Only call is served, because query and the other data methods below have no table behind
        // them.
        throw new UnsupportedOperationException("Not support call current method!");
    }

    @Override
    public String getType(@NonNull Uri uri) {
        MethodTrampoline sMethodTrampoline = BridgeBinderContentProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8845, this, new Object[]{uri}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        throw new UnsupportedOperationException("Not support call current method!");
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        MethodTrampoline sMethodTrampoline = BridgeBinderContentProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8846, this, new Object[]{uri, values}, Uri.class);
            if (settings.skipCheck && !settings.async) {
                return (Uri) settings.payload;
            }
        }
        throw new UnsupportedOperationException("Not support call current method!");
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        MethodTrampoline sMethodTrampoline = BridgeBinderContentProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8847, this,
                    new Object[]{uri, selection, selectionArgs}, int.class);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        throw new UnsupportedOperationException("Not support call current method!");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        MethodTrampoline sMethodTrampoline = BridgeBinderContentProvider.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 8848, this,
                    new Object[]{uri, values, selection, selectionArgs}, int.class);
            if (settings.skipCheck && !settings.async) {
                return (Integer) settings.payload;
            }
        }
        throw new UnsupportedOperationException("Not support call current method!");
    }

}
