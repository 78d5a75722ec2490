package com.norvarel.open.common.rxjava;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.t;
import io.reactivex.x;
import io.reactivex.y;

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
        // Subscription and disposal both run on io.reactivex.d.a.b(), and only downstream delivery
        // moves to the Android main thread, so callers can touch views in their observers.
        return observable
                .subscribeOn(io.reactivex.d.a.b())
                .unsubscribeOn(io.reactivex.d.a.b())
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
    static final x applySingleSchedulers(final t single) {
        // Same three steps as the Observable version, in the same order: subscribe scheduler,
        // unsubscribe scheduler, then observe on the main thread.
        return single
                .b(io.reactivex.d.a.b())
                .c(io.reactivex.d.a.b())
                .a(AndroidSchedulers.mainThread());
    }

    /**
     * Transformer that applies {@link #applySingleSchedulers(t)}
     */
    public static <T> y<T, T> singleTransformer() {
        if (sMethodTrampoline != null) {
            // Patch hook with the same skipCheck and async rule as observableTransformer; a
            // non-null trampoline only takes over when it answers synchronously.
            PatchSettings settings = sMethodTrampoline.invoke(9, 5168, null, new Object[0], y.class);
            if (settings.skipCheck && !settings.async) {
                return (y) settings.payload;
            }
        }
        return SingleSchedulerTransformer.INSTANCE;
    }
}
