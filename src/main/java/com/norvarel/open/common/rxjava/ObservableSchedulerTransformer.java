/*
 * Singleton Observable transformer that routes each stream through
 * RxSchedulers.applyObservableSchedulers, so subscription runs on the io scheduler and results
 * arrive on the Android main thread. The private constructor leaves INSTANCE as the only instance.
 */
package com.norvarel.open.common.rxjava;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public final class ObservableSchedulerTransformer implements ObservableTransformer {
    public static MethodTrampoline sMethodTrampoline;

    static final ObservableTransformer INSTANCE = new ObservableSchedulerTransformer();

    private ObservableSchedulerTransformer() {
    }

    @Override
    public ObservableSource apply(Observable observable) {
        // When a trampoline is set and its settings have skipCheck true and async false, the
        // payload is returned instead of the scheduled stream.
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 5170, this, new Object[]{observable}, ObservableSource.class);
            if (settings.skipCheck && !settings.async) {
                return (ObservableSource) settings.payload;
            }
        }
        return RxSchedulers.applyObservableSchedulers(observable);
    }
}
