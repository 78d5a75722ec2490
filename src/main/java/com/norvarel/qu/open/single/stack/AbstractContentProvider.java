/*
 * Provider side of a cross-process handshake: call() asks StackBinderProcedure for the local
 * IRuntimeOperate stub of the process that a subclass names in getRuntimeProcess(). It wraps the
 * stub's binder in a ParcelableBinder and returns it in a Bundle, which
 * StackBinderProcedure.getBinderFromContent unpacks in another process. The query, type and write
 * methods hold no data. Every method first offers the call to the static trampoline, and returns
 * the trampoline's payload instead of running its own body when the result has skipCheck set and
 * async clear.
 */
package com.norvarel.qu.open.single.stack;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.qu.open.ipc.ParcelableBinder;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * @Description: contentProvider 获取 IRuntimeOperate 实例
 */
public abstract class AbstractContentProvider extends ContentProvider {

    /**
     * Hook read at the start of each method here; when it is null, every method runs its own body.
     * Subclasses declare a field of the same name that hides this one, so each class's methods
     * read only their own hook.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public boolean onCreate() {
        // Copying the static field into a local means the null check and the invoke use the same
        // hook even if the field is reassigned between them.
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 9791, this, new Object[]{}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }

        // No setup happens here; call() fetches what it needs from getContext() when it runs.
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 9793, this, new Object[]{uri, projection, selection, selectionArgs, sortOrder}, Cursor.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Cursor) patchSettings.payload;
            }
        }

        // Nothing is exposed as rows: query, getType and insert answer null, and delete and update
        // report 0 affected rows.
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 9794, this, new Object[]{uri}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }

        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 9795, this, new Object[]{uri, values}, Uri.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Uri) patchSettings.payload;
            }
        }

        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 9796, this, new Object[]{uri, selection, selectionArgs}, int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }

        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 9797, this, new Object[]{uri, values, selection, selectionArgs}, int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }

        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 9792, this, new Object[]{method, arg, extras}, Bundle.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Bundle) patchSettings.payload;
            }
        }

        // The method name, arg and extras are not read past this point, so every call gets the
        // same reply: the binder for this provider's process.
        Bundle result = new Bundle();
        final Context context = getContext();
        // The subclass fixes the process, and its key becomes the cache key under which
        // StackBinderProcedure stores the stub.
        QRuntimeProcess runtimeProcess = getRuntimeProcess();

        StackBinderProcedure binderProcedure = StackBinderProcedure.getInstance(context);

        // This returns the stub cached for that key, or creates one that runs in this provider's
        // process, so the caller receives a binder into this process.
        IBinder binder = binderProcedure
                .getLocalRuntimeOperate(context, runtimeProcess)
                .asBinder();

        // The key must match the one getBinderFromContent reads, or the caller finds no binder and
        // gets null.
        result.putParcelable("ipc_stack_parcelable_binder",
                new ParcelableBinder(binder));

        return result;
    }

    /**
     * Must not return null, because getLocalRuntimeOperate reads the returned process's key.
     */
    public abstract QRuntimeProcess getRuntimeProcess();
}
