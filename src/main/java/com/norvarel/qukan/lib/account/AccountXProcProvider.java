/*
 * Serves account data to other processes through ContentProvider.call, backed by the
 * UserAccountManager singleton of the process hosting the provider. Three method names are
 * handled: reading the whole user as JSON, reading the member id, and replacing the stored user
 * from JSON; any other name gets an empty Bundle. Users cross the process boundary as Gson JSON
 * strings under the _user_model key rather than as parcelled objects. The table operations query,
 * insert, update, delete and getType do no work here and return null or zero. Each method first
 * lets sMethodTrampoline answer when its result has skipCheck set and async clear.
 */
package com.norvarel.qukan.lib.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class AccountXProcProvider extends ContentProvider {

    // Hot-patch hook; when set, it may take over a method call
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public boolean onCreate() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10773, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // Returning true reports the provider as loaded; there is no state to set up.
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10772, this, new Object[]{method, arg, extras},
                    Bundle.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Bundle) patchResult.payload;
            }
        }
        // getContext can be null before the provider is attached, so each branch below that reads
        // or writes the user checks it first.
        Context context = getContext();
        if ("_get_user".equals(method)){
            Bundle bundle = new Bundle(UserModel.class.getClassLoader());
            // Without a context the empty user is sent, so the caller still gets JSON under the
            // key rather than a missing entry.
            UserModel userModel = context == null ? UserModel.EMPTY : UserAccountManager.getInstance().getUser(context);
            bundle.putString("_user_model",new Gson().toJson(userModel));
            return bundle;
        }else if ("_get_memberid_or_zero".equals(method)){
            Bundle bundle = new Bundle();
            if (context == null) {
                // "0" is the fallback member id, the same value ProviderAccountClient returns when
                // its call fails.
                bundle.putString("_member_id", "0");
            } else {
                bundle.putString("_member_id", UserAccountManager.getInstance().getMemberId(context));
            }
            return bundle;
        } else if ("_set_user".equals(method) && extras != null){
            Bundle bundle = new Bundle(UserModel.class.getClassLoader());
            String json = (String) extras.get("_user_model");
            // Nothing is saved for an absent or empty _user_model, and the reply is the same empty
            // bundle as on success, so callers cannot tell the two cases apart.
            if (TextUtils.isEmpty(json)){
                return bundle;
            }
            UserModel newUser = null;
            try {
                newUser = new Gson().fromJson(json, UserModel.class);
            } catch (JsonSyntaxException e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (newUser != null && context != null) {
                // Saving goes through UserStore, which keeps the previously stored token when the
                // incoming user has none.
                UserAccountManager.getInstance().saveUser(context,newUser);
            }
            return bundle;
        } else {
            return new Bundle();
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10775, this, new Object[]{uri}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // No MIME type is declared because no URIs are served as data.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10776, this, new Object[]{uri, values}, Uri.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Uri) patchResult.payload;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable
            String selection, @Nullable String[] selectionArgs, @Nullable String
            sortOrder) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10774, this,
                    new Object[]{uri, projection, selection, selectionArgs, sortOrder}, Cursor.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Cursor) patchResult.payload;
            }
        }
        // Returning null instead of a Cursor tells callers that no rows are available.
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10777, this, new Object[]{uri, selection, selectionArgs},
                    int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String
            selection, @Nullable String[] selectionArgs) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10778, this,
                    new Object[]{uri, values, selection, selectionArgs}, int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        return 0;
    }
}
