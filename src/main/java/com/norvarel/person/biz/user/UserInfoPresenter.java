/*
 * Sits between the user-info view and a UserInfoRepository: load calls are passed to the
 * repository, and its callbacks are forwarded to the attached view. init creates the repository
 * with this presenter as its callback and has to come first; detachView releases it. Each method
 * first offers itself to an optional trampoline under its own id and returns early when that hook
 * handles it. parseToInt is a standalone helper for turning text into an int.
 */
package com.norvarel.person.biz.user;

import android.text.TextUtils;

import com.norvarel.framework.common.mvp.BaseMvpPresenter;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.person.model.UserInfoModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * presenter
 */
public class UserInfoPresenter extends BaseMvpPresenter<UserInfoContract.View> implements UserInfoContract.Callback, UserInfoContract.Presenter {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Null until init runs; it is set only there and never cleared, so detachView releases the
     * repository but keeps the same instance in the field.
     */
    private UserInfoContract.Model model;

    public UserInfoPresenter() {
    }

   @Override
   public void init() {
      MethodTrampoline sMethodTrampoline = UserInfoPresenter.sMethodTrampoline;
      if(sMethodTrampoline != null) {
         PatchSettings result = sMethodTrampoline.invoke(1, 7453, this, new Object[0], Void.TYPE);
         if(result.skipCheck && !result.async) {
            return;
         }
      }

      // The repository keeps this presenter as its Callback, so results come back through
      // onUserInfoLoaded, onUserInfoPreLoaded and onSelfInfoLoaded.
      this.model = new UserInfoRepository(this);
   }

   public int parseToInt(String strValue) {
      MethodTrampoline sMethodTrampoline = UserInfoPresenter.sMethodTrampoline;
      if(sMethodTrampoline != null) {
         PatchSettings result = sMethodTrampoline.invoke(1, 7454, this, new Object[]{strValue}, Integer.TYPE);
         if(result.skipCheck && !result.async) {
            return ((Integer)result.payload).intValue();
         }
      }

      // Defaults to 0 for null or empty text and for anything Integer.parseInt rejects: "42" gives
      // 42, while "4x" and "3000000000" (beyond int range) are caught and give 0, with the stack
      // trace printed.
      int value = 0;
      try {
         if (!TextUtils.isEmpty(strValue)) {
            value = Integer.parseInt(strValue);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return value;
   }

   public void loadUserInfo(int userId) {
      MethodTrampoline sMethodTrampoline = UserInfoPresenter.sMethodTrampoline;
      if(sMethodTrampoline != null) {
         // The int is boxed into the argument array so the trampoline receives it as an Integer.
         PatchSettings result = sMethodTrampoline.invoke(1, 7455, this, new Object[]{new Integer(userId)}, Void.TYPE);
         if(result.skipCheck && !result.async) {
            return;
         }
      }

      // Loads before init has run are ignored rather than failing.
      if (model != null) {
         model.loadUserInfo(userId);
      }
   }

   @Override
   public void onUserInfoLoaded(UserInfoModel model) {
      MethodTrampoline sMethodTrampoline = UserInfoPresenter.sMethodTrampoline;
      if(sMethodTrampoline != null) {
         PatchSettings result = sMethodTrampoline.invoke(1, 7456, this, new Object[]{model}, Void.TYPE);
         if(result.skipCheck && !result.async) {
            return;
         }
      }

      // The parameter model shadows the repository field here; results that arrive while no view
      // is attached are dropped.
      if (getView() != null)
         getView().showUserInfo(model);
   }

   public void loadUserInfoPre(int userId) {
      MethodTrampoline sMethodTrampoline = UserInfoPresenter.sMethodTrampoline;
      if(sMethodTrampoline != null) {
         PatchSettings result = sMethodTrampoline.invoke(1, 7457, this, new Object[]{new Integer(userId)}, Void.TYPE);
         if(result.skipCheck && !result.async) {
            return;
         }
      }

      if (model != null) {
         model.loadUserInfoPre(userId);
      }
   }

   @Override
   public void onUserInfoPreLoaded(UserInformationModel model) {
      MethodTrampoline sMethodTrampoline = UserInfoPresenter.sMethodTrampoline;
      if(sMethodTrampoline != null) {
         PatchSettings result = sMethodTrampoline.invoke(1, 7458, this, new Object[]{model}, Void.TYPE);
         if(result.skipCheck && !result.async) {
            return;
         }
      }

      // model may be null here, as the repository reports an empty or failed pre-load that way; it
      // reaches the view unchanged.
      if (getView() != null)
         getView().showUserInfoPre(model);
   }

   public void loadSelfInfo() {
      MethodTrampoline sMethodTrampoline = UserInfoPresenter.sMethodTrampoline;
      if(sMethodTrampoline != null) {
         PatchSettings result = sMethodTrampoline.invoke(1, 7459, this, new Object[0], Void.TYPE);
         if(result.skipCheck && !result.async) {
            return;
         }
      }

      if (model != null) {
         model.loadSelfInfo();
      }
   }

   @Override
   public void onSelfInfoLoaded(UserInfoModel model) {
      MethodTrampoline sMethodTrampoline = UserInfoPresenter.sMethodTrampoline;
      if(sMethodTrampoline != null) {
         PatchSettings result = sMethodTrampoline.invoke(1, 7460, this, new Object[]{model}, Void.TYPE);
         if(result.skipCheck && !result.async) {
            return;
         }
      }

      if (getView() != null) {
         getView().showUserSelfInfo(model);
      }
   }

   @Override
   public void detachView() {
      MethodTrampoline sMethodTrampoline = UserInfoPresenter.sMethodTrampoline;
      if(sMethodTrampoline != null) {
         PatchSettings result = sMethodTrampoline.invoke(1, 7461, this, new Object[0], Void.TYPE);
         if(result.skipCheck && !result.async) {
            return;
         }
      }

      // The base class detaches first, then the repository's pending requests are ended; the null
      // check covers a presenter whose init never ran.
      super.detachView();
      if (model != null) {
         model.release();
      }
   }
}
