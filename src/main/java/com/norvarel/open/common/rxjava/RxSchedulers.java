package com.norvarel.open.common.rxjava;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.schedulers.Schedulers;

/**
 * Utils that present some sugars of RxJava
 */
public class RxSchedulers {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Apply schedulers to an observable
     *
     * @param observable source observable
     * @return output observable that will observe on the main thread
     */
    static final ObservableSource applyObservableSchedulers(final Observable observable) {
        // Subscription and disposal both run on Schedulers.io(), and only downstream delivery
        // moves to the Android main thread, so callers can touch views in their observers.
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Transformer that applies {@link #applyObservableSchedulers(Observable)}
     */
    public static <T> ObservableTransformer<T, T> observableTransformer() {
        if (sMethodTrampoline != null) {
            // When a patch is installed and returns a synchronous, non-skipped result, its payload
            // replaces the shared transformer; otherwise the singleton below is used.
            PatchSettings settings = sMethodTrampoline.invoke(9, 5166, null, new Object[0], ObservableTransformer.class);
            if (settings.skipCheck && !settings.async) {
                return (ObservableTransformer) settings.payload;
            }
        }
        return ObservableSchedulerTransformer.INSTANCE;
    }

    /**
     * Apply schedulers to a single
     *
     * @param single source single
     * @return output single that will observe on the main thread
     */
    static final SingleSource applySingleSchedulers(final Single single) {
        // Same three steps as the Observable version, in the same order: subscribe scheduler,
        // unsubscribe scheduler, then observe on the main thread.
        return single
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Transformer that applies {@link #applySingleSchedulers(Single)}
     */
    public static <T> SingleTransformer<T, T> singleTransformer() {
        if (sMethodTrampoline != null) {
            // Patch hook with the same skipCheck and async rule as observableTransformer; a
            // non-null trampoline only takes over when it answers synchronously.
            PatchSettings settings = sMethodTrampoline.invoke(9, 5168, null, new Object[0], SingleTransformer.class);
            if (settings.skipCheck && !settings.async) {
                return (SingleTransformer) settings.payload;
            }
        }
        return SingleSchedulerTransformer.INSTANCE;
    }
}
