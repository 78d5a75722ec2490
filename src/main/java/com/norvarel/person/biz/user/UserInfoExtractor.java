/*
 * Unwraps a user-homepage response inside the loadUserInfo flatMap: apply casts the item to
 * BaseResponseBean and hands it to UserInfoRepository.extractUserInfo, which yields a one-item
 * source of its data. Apart from its hook id, 7466, it matches SelfInfoExtractor.
 */
package com.norvarel.person.biz.user;

import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.functions.Function;

public final class UserInfoExtractor implements Function {
  public static MethodTrampoline sMethodTrampoline;
    static final Function INSTANCE = new UserInfoExtractor();

    private UserInfoExtractor() {}

    @Override
    public Object apply(Object responseBean) throws Exception {
      MethodTrampoline sMethodTrampoline = UserInfoExtractor.sMethodTrampoline;
      if(sMethodTrampoline != null) {
         PatchSettings result = sMethodTrampoline.invoke(1, 7466, this, new Object[]{responseBean}, Object.class);
         if(result.skipCheck && !result.async) {
            return result.payload;
         }
      }

        return UserInfoRepository.extractUserInfo((BaseResponseBean) responseBean);
    }
}
