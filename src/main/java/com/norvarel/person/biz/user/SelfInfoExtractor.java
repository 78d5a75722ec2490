/*
 * Unwraps a self-info response inside a flatMap: apply casts the item to BaseResponseBean and
 * returns the single-item source from UserInfoRepository.extractSelfInfo, unless a trampoline
 * answers first.
 */
package com.norvarel.person.biz.user;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.functions.Function;

/**
 * 提取器
 */
public final class SelfInfoExtractor implements Function {
  public static MethodTrampoline sMethodTrampoline;
    static final Function INSTANCE = new SelfInfoExtractor();

    private SelfInfoExtractor() {
    }

    @Override
    public Object apply(Object responseBean) throws Exception {
      MethodTrampoline sMethodTrampoline = SelfInfoExtractor.sMethodTrampoline;
      if(sMethodTrampoline != null) {
         // Id 7467 names this method to the trampoline; its payload is returned only when
         // skipCheck is set and async is clear, otherwise the body below runs.
         PatchSettings result = sMethodTrampoline.invoke(1, 7467, this, new Object[]{responseBean}, Object.class);
         if(result.skipCheck && !result.async) {
            return result.payload;
         }
      }

        return UserInfoRepository.extractSelfInfo((BaseResponseBean) responseBean);
    }
}
