package com.norvarel.framework.core.service;

import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchResult;

public class DefaultServiceCreator<T> extends ServiceCreatorBase<T> {
    public static MethodTrampoline sMethodTrampoline;

    public DefaultServiceCreator(String className, boolean singleton) {
        super(className, singleton);
    }

    @NonNull
    @Override
    protected T createInstance(Class<? extends T> type, Object... args) {
        if (sMethodTrampoline != null) {
            PatchResult patchResult = sMethodTrampoline.invoke(132, 729, this, new Object[]{type, args}, Object.class);
            if (patchResult.handled && !patchResult.callOriginal) {
                return (T) patchResult.result;
            }
        }

        try {
            return type.newInstance();
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
            throw new IllegalStateException(throwable);
        }
    }
}
