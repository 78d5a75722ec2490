/*
 * Singleton Single transformer that hands each Single to RxSchedulers.applySingleSchedulers,
 * giving io-scheduler subscription and main-thread delivery. INSTANCE is the sole instance because
 * the constructor is private.
 */
package com.norvarel.open.common.rxjava;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

public final class SingleSchedulerTransformer implements SingleTransformer {
    public static MethodTrampoline sMethodTrampoline;

    static final SingleTransformer INSTANCE = new SingleSchedulerTransformer();

    private SingleSchedulerTransformer() {
    }

    @Override
    public SingleSource apply(Single single) {
        // Unless the trampoline returns settings with skipCheck set and async clear, the normal
        // scheduler wrapping runs.
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 5172, this, new Object[]{single}, SingleSource.class);
            if (settings.skipCheck && !settings.async) {
                return (SingleSource) settings.payload;
            }
        }
        return RxSchedulers.applySingleSchedulers(single);
    }
}
