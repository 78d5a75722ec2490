/*
 * Loads user data for the presenter and reports it through a UserInfoContract.Callback. Full
 * profile and self info both come from PersonApi.getUserHomepage, with the user id or 0, run
 * through the RxSchedulers transformer and flattened by an extractor into the response's data; the
 * lighter pre-load goes to UserInformationService instead. Homepage subscriptions are handed to
 * addDispose as they start, so release can end them together. Most methods, including those of the
 * anonymous callbacks, can be taken over by a trampoline before their body runs.
 */
package com.norvarel.person.biz.user;

import com.norvarel.agile.exception.ApiException;
import com.norvarel.open.common.api.ApiClient;
import com.norvarel.open.common.api.BaseApiCallback;
import com.norvarel.open.common.base.mvp.BasePresenter;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.open.common.rxjava.RxSchedulers;
import com.norvarel.open.common.spi.message.UserInformationService;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.person.api.PersonApi;
import com.norvarel.person.model.UserInfoModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 用户信息数据加载
 */
public class UserInfoRepository extends BasePresenter implements UserInfoContract.Model {
  /**
   * Extends BasePresenter to collect subscriptions via addDispose and dispose them in onDestroy.
   */
  public static MethodTrampoline sMethodTrampoline;
    /**
     * The callback that receives results, set once in the constructor; every delivery checks it
     * for null, so a null callback simply discards results.
     */
    private UserInfoContract.Callback view;

    public UserInfoRepository(UserInfoContract.Callback view) {
        this.view = view;
    }

   @Override
   public void loadUserInfo(int userId) {
      MethodTrampoline sMethodTrampoline = UserInfoRepository.sMethodTrampoline;
      if(sMethodTrampoline != null) {
         PatchSettings result = sMethodTrampoline.invoke(1, 7462, this, new Object[]{new Integer(userId)}, Void.TYPE);
         if(result.skipCheck && !result.async) {
            return;
         }
      }

      // Request chain: the homepage call for userId, then the shared scheduler transformer, then
      // UserInfoExtractor turning each response into its data, delivered to the callback below.
      ApiClient.getInstance().getService(PersonApi.class)
              .getUserHomepage(userId)
              .compose(RxSchedulers.observableTransformer())
              .flatMap(UserInfoExtractor.INSTANCE)
              .subscribe(new BaseApiCallback<UserInfoModel>() {
                  // Each anonymous callback has its own static trampoline field, which shadows the
                  // repository's, so ids 7468 to 7470 are looked up here rather than on
                  // UserInfoRepository.
                  public static MethodTrampoline sMethodTrampoline;

                  @Override
                  public void onNext(UserInfoModel model) {
                     // onNext has no hook of its own; it always goes through handleUserInfo, whose
                     // hook decides whether the result is delivered.
                     this.handleUserInfo(model);
                  }

                  @Override
                  public void onSubscribe(Disposable disposable) {
                     MethodTrampoline trampoline = sMethodTrampoline;
                     if(trampoline != null) {
                        PatchSettings result = trampoline.invoke(1, 7468, this, new Object[]{disposable}, Void.TYPE);
                        if(result.skipCheck && !result.async) {
                           return;
                        }
                     }

                     // Qualified with UserInfoRepository.this so the disposable lands in the
                     // repository's own collection, the one release ends.
                     UserInfoRepository.this.addDispose(disposable);
                  }

                  public void handleUserInfo(UserInfoModel model) {
                     MethodTrampoline trampoline = sMethodTrampoline;
                     if(trampoline != null) {
                        PatchSettings result = trampoline.invoke(1, 7469, this, new Object[]{model}, Void.TYPE);
                        if(result.skipCheck && !result.async) {
                           return;
                        }
                     }

                     // A null model or a missing callback drops the result silently; the generic
                     // cast to UserInfoModel already happens on entering onNext, so data of
                     // another type fails there, before this check.
                     if (model != null && view != null) {
                        view.onUserInfoLoaded(model);
                     }
                  }

                  // The body consists only of the hook; after it, the error is not passed on to
                  // the callback.
                  @Override
                  public void onApiError(ApiException e) {
                     MethodTrampoline trampoline = sMethodTrampoline;
                     if(trampoline != null) {
                        PatchSettings result = trampoline.invoke(1, 7470, this, new Object[]{e}, Void.TYPE);
                        if(result.skipCheck && !result.async) {
                           return;
                        }
                     }

                  }
              });
   }

   /**
    * Wraps the response's data field in a one-item Observable so flatMap emits the payload in
    * place of the envelope; nothing else in the bean is read.
    */
   static final ObservableSource extractUserInfo(BaseResponseBean response) throws Exception {
      return Observable.just(response.data);
   }

    @Override
    public void loadUserInfoPre(int userId) {
       MethodTrampoline sMethodTrampoline = UserInfoRepository.sMethodTrampoline;
       if(sMethodTrampoline != null) {
          PatchSettings result = sMethodTrampoline.invoke(1, 7463, this, new Object[]{new Integer(userId)}, Void.TYPE);
          if(result.skipCheck && !result.async) {
             return;
          }
       }

        // The pre-load goes through the service registry rather than ApiClient: fetchUsersInternal
        // gets false, this callback and the id as text, so 1024 becomes "1024". No disposable is
        // handed to addDispose here.
        QKServiceManager.getService(UserInformationService.class)
                .fetchUsersInternal(false, new UserInformationService.UserInformationCallback() {
                  public static MethodTrampoline sMethodTrampoline;

                   @Override
                   public void onUsersLoaded(List<UserInformationModel> users) {
                     MethodTrampoline trampoline = sMethodTrampoline;
                     if(trampoline != null) {
                        PatchSettings result = trampoline.invoke(1, 7471, this, new Object[]{users}, Void.TYPE);
                        if(result.skipCheck && !result.async) {
                           return;
                        }
                     }

                      // Only the first user of the list is reported: [a, b] delivers a, while a
                      // null or empty list delivers null, so the callback hears back on every
                      // outcome that reaches here.
                      if (view != null) {
                          if (users != null && users.size() > 0) {
                              view.onUserInfoPreLoaded(users.get(0));
                          } else {
                              view.onUserInfoPreLoaded(null);
                          }
                      }
                   }

                   @Override
                   public void onError() {
                     MethodTrampoline trampoline = sMethodTrampoline;
                     if(trampoline != null) {
                        PatchSettings result = trampoline.invoke(1, 7472, this, new Object[0], Void.TYPE);
                        if(result.skipCheck && !result.async) {
                           return;
                        }
                     }

                      // A failure is reported the same way as an empty result, as null.
                      if (view != null) {
                          view.onUserInfoPreLoaded(null);
                      }
                   }
                }, String.valueOf(userId));
    }

    @Override
    public void loadSelfInfo() {
       MethodTrampoline sMethodTrampoline = UserInfoRepository.sMethodTrampoline;
       if(sMethodTrampoline != null) {
          PatchSettings result = sMethodTrampoline.invoke(1, 7464, this, new Object[0], Void.TYPE);
          if(result.skipCheck && !result.async) {
             return;
          }
       }

        // Same endpoint and scheduling as loadUserInfo, but with id 0 and SelfInfoExtractor, and
        // results go to onSelfInfoLoaded.
        ApiClient.getInstance().getService(PersonApi.class)
                .getUserHomepage(0)
                .compose(RxSchedulers.observableTransformer())
                .flatMap(SelfInfoExtractor.INSTANCE)
                .subscribe(new BaseApiCallback<UserInfoModel>() {
                   // Hook ids 7473 to 7475 are looked up on this callback's own static field.
                   public static MethodTrampoline sMethodTrampoline;

                   @Override
                   public void onNext(UserInfoModel model) {
                      this.handleSelfInfo(model);
                   }

                   @Override
                   public void onSubscribe(Disposable d) {
                      MethodTrampoline trampoline = sMethodTrampoline;
                      if(trampoline != null) {
                         PatchSettings result = trampoline.invoke(1, 7473, this, new Object[]{d}, Void.TYPE);
                         if(result.skipCheck && !result.async) {
                            return;
                         }
                      }

                      addDispose(d);
                   }

                   public void handleSelfInfo(UserInfoModel model) {
                     MethodTrampoline trampoline = sMethodTrampoline;
                     if(trampoline != null) {
                        PatchSettings result = trampoline.invoke(1, 7474, this, new Object[]{model}, Void.TYPE);
                        if(result.skipCheck && !result.async) {
                           return;
                        }
                     }

                      // Same filtering as handleUserInfo: null models and a missing callback are
                      // dropped.
                      if (model != null && view != null) {
                          view.onSelfInfoLoaded(model);
                      }
                   }

                   @Override
                   public void onApiError(ApiException e) {
                     MethodTrampoline trampoline = sMethodTrampoline;
                     if(trampoline != null) {
                        PatchSettings result = trampoline.invoke(1, 7475, this, new Object[]{e}, Void.TYPE);
                        if(result.skipCheck && !result.async) {
                           return;
                        }
                     }

                   }
                });
    }

   /**
    * Identical to extractUserInfo; it is the separate target of SelfInfoExtractor.
    */
   static final ObservableSource extractSelfInfo(BaseResponseBean response) throws Exception {
      return Observable.just(response.data);
   }


    @Override
    public void release() {
       MethodTrampoline sMethodTrampoline = UserInfoRepository.sMethodTrampoline;
       if(sMethodTrampoline != null) {
          PatchSettings result = sMethodTrampoline.invoke(1, 7465, this, new Object[0], Void.TYPE);
          if(result.skipCheck && !result.async) {
             return;
          }
       }

        // Teardown is delegated to the base class; the callback field is not cleared here.
        super.onDestroy();
    }
}
