/*
 * Provides the app's key-value store through a single, lazily created module that also reports its
 * name and version. getInstance must run first with a Context, and getKvStore builds its wrapper
 * from that stored Context. Each method checks the static MethodTrampoline as UserModel does.
 */
package com.norvarel.qukan.lib.datasource;

import android.annotation.SuppressLint;
import android.content.Context;

import com.norvarel.framework.core.model.Module;
import com.norvarel.framework.http.napi.util.Preconditions;
import com.norvarel.qukan.lib.datasource.kv.KvStore;
import com.norvarel.qukan.lib.datasource.kv.KvWrapper;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class DataSourceModule implements Module, KvProvider {
    private static final String TAG = "com.norvarel.qukan.lib.datasource.a";

    /**
     * The static instance keeps the first Context given for as long as the class stays loaded, and
     * the lint warning for that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static DataSourceModule instance;
    public static MethodTrampoline sMethodTrampoline;
    //上下文环境
    private Context appContext;

    private DataSourceModule(Context contextArg) {
        this.appContext = contextArg;
    }

    public static synchronized DataSourceModule getInstance(Context contextArg) {

        if (sMethodTrampoline != null) {
            // getInstance is static, so the hook gets null where the other methods pass this.
            PatchSettings settings = sMethodTrampoline.invoke(41, 10900, null, new Object[]{contextArg}, DataSourceModule.class);
            if (settings.skipCheck && !settings.async) return (DataSourceModule) settings.payload;
        }


        Preconditions.requireNonNull(contextArg);
        // Only the first Context is stored and later ones are ignored. synchronized keeps two
        // concurrent first calls from making two instances.
        if (instance == null) {
            instance = new DataSourceModule(contextArg);
        }
        return instance;
    }

    @Override
    public KvWrapper getKvStore() {

        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10901, this, new Object[0], KvWrapper.class);
            if (settings.skipCheck && !settings.async) return (KvWrapper) settings.payload;
        }


        // Each call goes through KvStore.getInstance and KvWrapper.getInstance with the store name
        // qk_app, and any reuse of objects is up to them.
        return KvWrapper.getInstance(KvStore.getInstance(appContext, "qk_app"));
    }

    @Override
    public String moduleName() {

        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10899, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) return (String) settings.payload;
        }


        return "datasource";
    }

    @Override
    public int moduleVersion() {

        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 10898, this, new Object[0], int.class);
            if (settings.skipCheck && !settings.async) return (Integer) settings.payload;
        }


        return 1;
    }
}
