/*
 * Stateless RxJava Function used by the profile request's flatMap. It turns each BaseResponseBean
 * into an Observable of its data field by delegating to MinePresenter.extractData.
 */
package com.norvarel.person.biz.mine;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.functions.Function;

public final class ResponseDataMapper implements Function {

    public static MethodTrampoline sMethodTrampoline;
    static final Function INSTANCE = new ResponseDataMapper();

    private ResponseDataMapper() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 7388, this, new Object[]{o}, Object.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                // When the hook takes over, its payload becomes the flatMap result, so it has to
                // be an ObservableSource or the cast inside flatMap fails.
                return patchSettings.payload;
            }
        }
        return MinePresenter.extractData((BaseResponseBean) o);
    }
}
