/*
 * Builds service objects for QKServiceManager registrations by calling the class's public
 * no-argument constructor through reflection. Singleton caching is left to
 * ServiceCreatorBase.create.
 */
package com.norvarel.framework.core.service;


import com.norvarel.qukan.patch.PatchSettings;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;

public class DefaultServiceCreator<T> extends ServiceCreatorBase<T> {
    public static MethodTrampoline sMethodTrampoline;

    public DefaultServiceCreator(String className, boolean singleton) {
        super(className, singleton);
    }

    @NonNull
    @Override
    protected T createInstance(Class<? extends T> type, Object... args) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(132, 729, this, new Object[]{type, args}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (T) patchResult.payload;
            }
        }

        try {
            // args are not used. The class needs an accessible no-argument constructor.
            return type.newInstance();
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
            // Any reflection failure reaches the caller as an IllegalStateException that wraps the
            // cause.
            throw new IllegalStateException(throwable);
        }
    }
}
