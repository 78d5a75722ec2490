package com.norvarel.framework.core.service;

import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchResult;

public abstract class ServiceCreatorBase<T> implements ServiceCreator<T> {
    public static MethodTrampoline sMethodTrampoline;

    protected String className;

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
            PatchResult patchResult = sMethodTrampoline.invoke(129, 728, this, new Object[]{params}, Object.class);
            if (patchResult.handled && !patchResult.callOriginal) {
                return (T) patchResult.result;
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

        synchronized(this) {
            if (instance != null) {
                return instance;
            }

            try {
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
