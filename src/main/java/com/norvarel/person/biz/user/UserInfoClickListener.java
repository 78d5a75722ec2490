/*
 * Forwards a click to UserInfoActivity.onRealNameClick with the clicked view; the activity is
 * fixed at construction, and an installed trampoline may handle the click instead.
 */
package com.norvarel.person.biz.user;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 点击事件监听
 */
public final class UserInfoClickListener implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;
    private final UserInfoActivity activity;

    UserInfoClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      MethodTrampoline sMethodTrampoline = UserInfoClickListener.sMethodTrampoline;
      if(sMethodTrampoline != null) {
        // With skipCheck set and async clear the hook has handled the click, and the activity is
        // not called.
        PatchSettings result = sMethodTrampoline.invoke(1, 7445, this, new Object[]{view}, Void.TYPE);
        if(result.skipCheck && !result.async) {
          return;
        }
      }

        this.activity.onRealNameClick(view);
    }
}
