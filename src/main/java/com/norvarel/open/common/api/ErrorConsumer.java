/*
 * Singleton RxJava Consumer that ApiClient.createService installs as the global error handler.
 * accept casts its argument to Throwable and passes it to ApiClient.handleError, which drops it,
 * unless the static hook returns a result with skipCheck set and async clear.
 */
package com.norvarel.open.common.api;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    public static MethodTrampoline sMethodTrampoline;
    static final Consumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {

    }

    @Override
    public void accept(Object throwable) throws Exception {
        MethodTrampoline sMethodTrampoline = ErrorConsumer.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4718, this, new Object[]{throwable}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        ApiClient.handleError((Throwable) throwable);
    }
}
