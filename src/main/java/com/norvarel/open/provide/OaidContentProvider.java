/*
 * Content provider whose working entry point is call(), which answers get_oaid, get_aaid and
 * get_vaid. It reads the matching identifier from IdentifierStore, using the context held by
 * JFIdentifierManager, and returns it in a Bundle under the key oaid, aaid or vaid. Every method
 * first consults the static sMethodTrampoline when it is set, passing its own arguments and a
 * numeric id. When the returned settings have skipCheck set and async clear, their payload becomes
 * the result and the rest of the method is skipped.
 */
package com.norvarel.open.provide;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.utils.IdentifierStore;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class OaidContentProvider extends ContentProvider {
    /**
     * Static, so one value is shared by all instances; while it is null each method runs its own
     * body.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Implement this to handle requests to delete one or more rows.
        if (sMethodTrampoline != null) {
            // The payload is used only when skipCheck is true and async is false; with async set,
            // the settings are ignored here and the method continues as if no trampoline were
            // present.
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5937, (Object) this, new Object[]{uri, selection, selectionArgs}, Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Integer) patchSettings.payload;
            }
        }
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        // TODO: Implement this to handle requests for the MIME type of the data
        // at the given URI.
        if (sMethodTrampoline != null) {
            // String.class names the expected result type, and the payload is cast to it on
            // return.
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5938, (Object) this, new Object[]{uri}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // TODO: Implement this to handle requests to insert a new row.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5939, (Object) this, new Object[]{uri, values}, Uri.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Uri) patchSettings.payload;
            }
        }
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {
        // TODO: Implement this to initialize your content provider on startup.
        if (sMethodTrampoline != null) {
            // Boolean.TYPE asks for a primitive boolean result, and the payload is unboxed when
            // returned.
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5940, (Object) this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        // Under the ContentProvider contract, false reports that the provider was not successfully
        // loaded.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // TODO: Implement this to handle query requests from clients.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5941, (Object) this, new Object[]{uri, projection, selection, selectionArgs, sortOrder}, Cursor.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Cursor) patchSettings.payload;
            }
        }
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // TODO: Implement this to handle requests to update one or more rows.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5942, (Object) this, new Object[]{uri, values, selection, selectionArgs}, Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Integer) patchSettings.payload;
            }
        }
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if (null != sMethodTrampoline) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5936, (Object)this, new Object[]{method, arg, extras}, Bundle.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Bundle) patchSettings.payload;
            }
        }

        // Identifiers are read with the manager's context rather than the provider's own, so until
        // that manager holds a context every method name gets null, not an empty Bundle.
        if (JFIdentifierManager.getInstance().getContext() == null) {
            return null;
        }

        // The Bundle is built up front but returned only for a recognised method name; each branch
        // stores exactly one string.
        Bundle bundle = new Bundle();
        // Names are compared case-sensitively with equals, so "GET_OAID" falls through to the
        // final null.
        if ("get_oaid".equals(method)) {
            // Whatever IdentifierStore returns, including null, is put as-is and reaches the
            // caller under this key.
            bundle.putString("oaid", IdentifierStore.getOaid(JFIdentifierManager.getInstance().getContext()));
            return bundle;
        } else if ("get_aaid".equals(method)) {
            bundle.putString("aaid", IdentifierStore.getAaid(JFIdentifierManager.getInstance().getContext()));
            return bundle;
        } else if ("get_vaid".equals(method)) {
            bundle.putString("vaid", IdentifierStore.getVaid(JFIdentifierManager.getInstance().getContext()));
            return bundle;
        }

        // Any other method name gets null rather than an empty Bundle.
        return null;
    }

}
