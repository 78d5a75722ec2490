/*
 * Maps each network response to an RxJava source that emits only its data field. It serves as the
 * flatMap step of the splash-ad request, and one shared instance does the work.
 */
package com.norvarel.main.startPage;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.functions.Function;

public final class BaseResponseMapper implements Function {
  // Hot-patch hook; when set, a patch may take over the call.
  public static MethodTrampoline sMethodTrampoline;

  static final Function instance = new BaseResponseMapper();

  private BaseResponseMapper() {
  }

  @Override public Object apply(Object response) throws Exception {
    MethodTrampoline methodTrampoline = sMethodTrampoline;
    if (methodTrampoline != null) {
      PatchSettings ret = methodTrampoline.invoke(1, 3089, this, new Object[]{response}, Object.class);
      // A patch result counts only when skipCheck is set and async is not; otherwise the normal
      // mapping runs.
      if (ret.skipCheck && !ret.async) {
        return ret.payload;
      }
    }
    return SplashAdLoader.unwrapData((BaseResponseBean) response);
  }
}
