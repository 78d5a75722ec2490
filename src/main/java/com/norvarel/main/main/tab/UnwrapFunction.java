/*
 * Singleton RxJava function that unwraps a tab response by delegating to TabLoader.unwrapData,
 * unless its static trampoline answers first.
 */
package com.norvarel.main.main.tab;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.functions.Function;

public final class UnwrapFunction implements Function {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Shared instance passed to flatMap; the private constructor keeps it the only one.
     */
    static final Function INSTANCE = new UnwrapFunction();

    private UnwrapFunction() {
    }

    @Override
    public Object apply(Object reult) throws Exception {
        MethodTrampoline trampoline = UnwrapFunction.sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings patchSettings = trampoline.invoke(1, 2978, this, new Object[]{reult}, Object.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return patchSettings.payload;
            }
        }
        // The raw argument is cast unchecked, so anything other than a BaseResponseBean fails here
        // with a ClassCastException.
        return TabLoader.unwrapData((BaseResponseBean<HomeTabList>) reult);
    }
}
