/*
 * Converts a gift-list response inside flatMap. The shared INSTANCE casts each emitted item to
 * BaseResponseBean and passes it to GiftServiceImpl.unwrapData, which emits the bean's data field.
 */
package com.norvarel.main.gift;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.functions.Function;

public final class GiftDataMapper implements Function {
  public static MethodTrampoline sMethodTrampoline;
  static final Function INSTANCE = new GiftDataMapper();

  private GiftDataMapper() {
  }

  @Override
  public Object apply(Object o) throws Exception {
    MethodTrampoline trampoline = sMethodTrampoline;
    if (trampoline != null) {
      PatchSettings patchSettings = trampoline.invoke(1, 2882, this, new Object[]{o}, Object.class);
      // An installed trampoline with skipCheck set and async unset supplies the result, and the
      // unwrap is skipped.
      if (patchSettings.skipCheck && !patchSettings.async) {
        return patchSettings.payload;
      }
    }
    return GiftServiceImpl.unwrapData((BaseResponseBean) o);
  }
}
