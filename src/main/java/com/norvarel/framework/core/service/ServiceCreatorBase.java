/*
 * Holds the create logic shared by service creators; subclasses only implement createInstance. A
 * non-singleton creator calls createInstance on every create. A singleton one caches the first
 * result in instance, using a check, a lock on this and a second check. sMethodTrampoline is
 * consulted first, and its payload is returned when the result has skipCheck set and async unset.
 */
package com.norvarel.framework.core.service;


import com.norvarel.qukan.patch.PatchSettings;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;

public abstract class ServiceCreatorBase<T> implements ServiceCreator<T> {
    public static MethodTrampoline sMethodTrampoline;

    protected String className;

    /**
     * The constructor sets only className. While type is null, each creation loads the class by
     * that name.
     */
    protected Class<T> type;

    protected T instance = null;

    protected final boolean singleton;

    public ServiceCreatorBase(String className, boolean singleton) {
        this.className = className;
        this.singleton = singleton;
    }


    /**
     * create instance
     */
    @Override
    @NonNull
    public T create(Object... params) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(129, 728, this, new Object[]{params}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (T) patchResult.payload;
            }
        }

        if (!singleton) {
            try {
                return createInstance(type != null ? type : (Class<T>) Class.forName(className), params);
            } catch (Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
                throw new IllegalStateException(throwable);
            }
        }

        if (instance != null) {
            return instance;
        }

        // Checking again under the lock means two threads that both saw null on the fast path
        // still create only one instance.
        synchronized(this) {
            if (instance != null) {
                return instance;
            }

            try {
                // If creation throws, instance stays null, so the next create tries again.
                instance = createInstance(type != null ? type : (Class<T>) Class.forName(className), params);
            } catch (Throwable t) {
                ThrowableExtension.printStackTrace(t);
                throw new IllegalStateException(t);
            }
        }

        return instance;
    }

    @NonNull
    protected abstract T createInstance(Class<? extends T> type, Object... args);
}
