package com.norvarel.open.common.rxjava;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.t;
import io.reactivex.x;
import io.reactivex.y;

/**
 * Single counterpart of ObservableSchedulerTransformer; stateless, so the single INSTANCE can be
 * reused across streams.
 */
public final class SingleSchedulerTransformer implements y {
    public static MethodTrampoline sMethodTrampoline;

    static final y INSTANCE = new SingleSchedulerTransformer();

    private SingleSchedulerTransformer() {
    }

    @Override
    public x a(t single) {
        if (sMethodTrampoline != null) {
            // A patch result wins only when skipCheck is set and async is not; otherwise
            // RxSchedulers applies the schedulers.
            PatchSettings settings = sMethodTrampoline.invoke(1, 5172, this, new Object[]{single}, x.class);
            if (settings.skipCheck && !settings.async) {
                return (x) settings.payload;
            }
        }
        return RxSchedulers.applySingleSchedulers(single);
    }
}
