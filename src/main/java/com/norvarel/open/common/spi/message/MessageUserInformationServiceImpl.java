/*
 * Looks up chat users' profile data, reading the local user table first and calling the remote API
 * for the rest. fetchUsers goes through fetchUsersInternal, which queries the DAO inside a Single
 * built from UserInfoLoader; found users reach the callback, and ids not found are joined into one
 * comma list for fetchRemoteUsers. Its non-empty results reach the callback and are written back
 * through saveUsers on the thread pool by UserInfoSaveTask. fetchCurrentUser and
 * refreshCurrentUser load the logged-in user and copy avatar and sex into the stored login data.
 */
package com.norvarel.open.common.spi.message;

import android.text.TextUtils;

import com.norvarel.agile.exception.ApiException;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.common.api.ApiClient;
import com.norvarel.open.common.api.BaseApiCallback;
import com.norvarel.open.common.api.CommonApi;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.model.user.ConversationUserModel;
import com.norvarel.open.common.model.user.UserDatabase;
import com.norvarel.open.common.model.user.UserInformationDao;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.open.common.rxjava.RxSchedulers;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered as the singleton UserInformationService, so one instance with its DAO and disposable
 * set serves all callers.
 */
@QkServiceDeclare(api = UserInformationService.class, singleton = true)
public class MessageUserInformationServiceImpl implements UserInformationService {

    /**
     * When set, each method hands its arguments to invoke first; a result with skipCheck true and
     * async false makes the method return without running its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Collects subscriptions from the two remote API calls; the local query's subscription is not
     * added here.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * DAO obtained once in the constructor; saveUsers and fetchUsersInternal do nothing while it
     * is null.
     */
    private UserInformationDao userDatabase;

    public MessageUserInformationServiceImpl() {
        userDatabase = UserDatabase.getDatabase(App.get()).getUserDao();
    }

    @Override
    public void saveUsers(UserInformationModel... users) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(129, 5200, this, new Object[]{users}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        if (userDatabase != null) {
            // The insert runs on the ThreadPool rather than the caller's thread; UserInfoSaveTask
            // calls back into saveToDatabase with the same array.
            ThreadPool.getInstance().execute(new UserInfoSaveTask(this, users));
        }
    }

    /**
     * Package-private so UserInfoSaveTask can reach it; it relies on saveUsers having checked
     * userDatabase for null before scheduling.
     */
    final void saveToDatabase(UserInformationModel[] users) {
        userDatabase.insert(users);
    }

    @Override
    public void fetchUsers(UserInformationCallback callback, String... userIds) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(129, 5201, this, new Object[]{callback, userIds}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Public lookups always allow the remote fallback for ids missing from the local table.
        fetchUsersInternal(true, callback, userIds);
    }

    @Override
    public void fetchUsersInternal(boolean getRemoteInfo, UserInformationCallback callback, String... userIds) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(129, 5202, this, new Object[]{new Boolean(getRemoteInfo), callback, userIds}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // Without a DAO neither the callback nor the remote fallback runs, so the caller hears
        // nothing at all.
        if (userDatabase == null) return;

        // 从缓存查用户信息，查不到则访问远程接口
        Single.create(new UserInfoLoader(this, userIds))
                .compose(RxSchedulers.singleTransformer())
                .subscribe(new SingleObserver<List<UserInformationModel>>() {

                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onSubscribe(Disposable d) {
                        MethodTrampoline methodTrampoline1 = sMethodTrampoline;
                        if (methodTrampoline1 != null) {
                            PatchSettings settings = methodTrampoline1.invoke(1, 5210, this, new Object[]{d}, void.class);
                            if (settings.skipCheck && !settings.async) return;
                        }
                    }

                    @Override
                    public void onSuccess(List<UserInformationModel> models) {
                        handleUsers(models);
                    }

                    public void handleUsers(List<UserInformationModel> users) {
                        MethodTrampoline methodTrampoline1 = sMethodTrampoline;
                        if (methodTrampoline1 != null) {
                            PatchSettings settings = methodTrampoline1.invoke(1, 5211, this, new Object[]{users}, void.class);
                            if (settings.skipCheck && !settings.async) return;
                        }

                        if (users == null) return;

                        // An empty local result skips the callback here, but with getRemoteInfo
                        // the callback can still fire later from fetchRemoteUsers, so one call may
                        // report twice: local users first, then remote ones.
                        if (users.size() > 0) {
                            if (callback != null) {
                                callback.onUsersLoaded(users);
                            }

                        }

                        // With getRemoteInfo false only the cached users are reported and missing
                        // ids are dropped.
                        if (!getRemoteInfo) return;

                        // Example: ids [a, b, c] with only b stored gives a list of size 1, which
                        // is less than 3, so a and c are requested remotely. The decision compares
                        // counts only, not which ids came back.
                        if (users.size() < userIds.length) {
                            // don't have all local users
                            // get remote
                            List<String> needRemoteUsers = new ArrayList<>(Arrays.asList(userIds));
                            if (users.size() > 0) {
                                List<String> localUserIds = new ArrayList<>();
                                for (UserInformationModel user : users) {
                                    localUserIds.add(user.uid);
                                }
                                if (localUserIds.size() > 0) {
                                    // removeAll drops every occurrence of a local id, so a
                                    // repeated id that is cached is not sent to the server.
                                    needRemoteUsers.removeAll(localUserIds);
                                }
                            }

                            // remove local users from all users
                            // now need remote users list
                            if (needRemoteUsers.size() > 0) {
                                // Reached only when at least one id is still missing; the remote
                                // results go to the same callback.
                                fetchRemoteUsers(needRemoteUsers, callback);
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        MethodTrampoline methodTrampoline1 = sMethodTrampoline;
                        if (methodTrampoline1 != null) {
                            PatchSettings settings = methodTrampoline1.invoke(1, 5212, this, new Object[]{e}, void.class);
                            if (settings.skipCheck && !settings.async) return;
                        }
                        // A failed local query reports onError and starts no remote request.
                        if (callback != null) {
                            callback.onError();

                        }
                    }

                });
    }

    /**
     * Runs when the Single is subscribed, through UserInfoLoader; it emits the DAO rows for the
     * given ids as the single success value, and an exception thrown by the query reaches onError
     * of the observer in fetchUsersInternal.
     */
    final void queryFromDatabase(String[] userIds, SingleEmitter emitter) throws Exception {
        emitter.onSuccess(userDatabase.queryByUids(userIds));
    }

    @Override
    public void fetchCurrentUser(UserInformationCallback callback) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5203, this, new Object[]{callback}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }

        // Request chain: fetch the current user's info, apply the shared observable transformer,
        // then unwrap the response's data field through UserInfoResponseMapper before the observer
        // sees it.
        ApiClient.getInstance()
                .getService(CommonApi.class)
                .getUserInfo()
                .compose(RxSchedulers.observableTransformer())
                .flatMap(UserInfoResponseMapper.INSTANCE)
                .subscribe(new BaseApiCallback<UserInformationModel>() {

                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onSubscribe(Disposable d) {
                        MethodTrampoline methodTrampoline1 = sMethodTrampoline;
                        if (methodTrampoline1 != null) {
                            PatchSettings settings = methodTrampoline1.invoke(1, 5214, this, new Object[]{d}, void.class);
                            if (settings.skipCheck && !settings.async) return;
                        }
                        // Keeping the subscription in compositeDisposable ties it to this
                        // service's disposable set.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(UserInformationModel user) {
                        handleUser(user);
                    }

                    public void handleUser(UserInformationModel user) {
                        MethodTrampoline methodTrampoline1 = sMethodTrampoline;
                        if (methodTrampoline1 != null) {
                            PatchSettings settings = methodTrampoline1.invoke(1, 5215, this, new Object[]{user}, void.class);
                            if (settings.skipCheck && !settings.async) return;
                        }

                        if (user == null) return;

                        // The single user is wrapped in a one-item list to fit the list-based
                        // callback; nothing is written to the local table here.
                        if (callback != null) {
                            List<UserInformationModel> list = new ArrayList<>();
                            list.add(user);
                            callback.onUsersLoaded(list);
                        }

                    }

                    @Override
                    public void onApiError(ApiException apiError) {
                        MethodTrampoline methodTrampoline1 = sMethodTrampoline;
                        if (methodTrampoline1 != null) {
                            PatchSettings settings = methodTrampoline1.invoke(1, 5213, this, new Object[]{apiError}, void.class);
                            if (settings.skipCheck && !settings.async) return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });

    }

    /**
     * Used by UserInfoResponseMapper: emits the response's data field as a one-item Observable for
     * flatMap, with no check of any other response field.
     */
    static final ObservableSource unwrapUserData(BaseResponseBean response)
            throws Exception {
        return Observable.just(response.data);
    }

    @Override
    public void refreshCurrentUser() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5204, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }

        // Refresh goes ahead only for a logged-in user; the false argument is passed straight to
        // LoginHelper.checkLoginAndRedirect.
        if (!LoginHelper.checkLoginAndRedirect(App.get(), false)) {
            return;
        }

        fetchCurrentUser(new UserInformationCallback() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onUsersLoaded(List<UserInformationModel> result) {
                MethodTrampoline methodTrampoline1 = sMethodTrampoline;
                if (methodTrampoline1 != null) {
                    PatchSettings settings = methodTrampoline1.invoke(1, 5216, this, new Object[]{result}, void.class);
                    if (settings.skipCheck && !settings.async) return;
                }
                // A null or empty result leaves the stored login data unchanged.
                if (result == null || result.size() <= 0) return;

                // 只处理服务所有者的
                UserInformationModel userInfo = result.get(0);
                UserModel userModel = LoginHelper.getCurrentUser();
                // Only avatar and sex are copied from the first entry into the current UserModel
                // before it is saved back through LoginHelper.
                userModel.setAvatar(userInfo.userHeadUrl);
                userModel.setSex(userInfo.userSex);
                LoginHelper.saveUserInfo(userModel);
            }

            @Override
            public void onError() {
                // Failures are ignored apart from the trampoline hook, and the stored user stays
                // as it was.
                MethodTrampoline methodTrampoline1 = sMethodTrampoline;
                if (methodTrampoline1 != null) {
                    PatchSettings settings = methodTrampoline1.invoke(1, 5217, this, new Object[0], void.class);
                    if (settings.skipCheck && !settings.async) return;
                }
            }
        });
    }

    private void fetchRemoteUsers(List<String> userIds, UserInformationCallback callback) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(2, 5205, this, new Object[]{userIds, callback}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        // Builds the comma list the API takes: [u1001, u1002] becomes "[u1001, u1002]" from
        // toString, then "u1001, u1002" after cutting the first and last characters, then
        // "u1001,u1002" once all whitespace is removed, including any inside an id.
        String userIdStr = userIds.toString();
        userIdStr = userIdStr.substring(1, userIdStr.length() - 1);
        userIdStr = userIdStr.replaceAll("\\s*", "");  // mind that: [u1001, u1002, u1003]
        ApiClient.getInstance()
                .getService(CommonApi.class)
                .getUserMetaInfos(userIdStr)
                .compose(RxSchedulers.observableTransformer())
                .flatMap(ConversationResponseMapper.INSTANCE)
                .subscribe(new BaseApiCallback<ConversationUserModel>() {

                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onSubscribe(Disposable d) {
                        MethodTrampoline methodTrampoline1 = sMethodTrampoline;
                        if (methodTrampoline1 != null) {
                            PatchSettings settings = methodTrampoline1.invoke(1, 5219, this, new Object[]{d}, void.class);
                            if (settings.skipCheck && !settings.async) return;
                        }
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ConversationUserModel model) {
                        handleConversation(model);
                    }

                    public void handleConversation(ConversationUserModel conversation) {
                        MethodTrampoline methodTrampoline1 = sMethodTrampoline;
                        if (methodTrampoline1 != null) {
                            PatchSettings settings = methodTrampoline1.invoke(1, 5220, this, new Object[]{conversation}, void.class);
                            if (settings.skipCheck && !settings.async) return;
                        }

                        if (conversation == null) return;
                        List<UserInformationModel> userList = conversation.userInformationModelList;
                        // A missing model or an empty list ends here without calling either
                        // onUsersLoaded or onError.
                        if (userList == null || userList.size() == 0) return;

                        // 将uid为空的过滤掉
                        int length = userList.size();
                        // Removing while iterating: after each removal both i and length step
                        // back, so the element that slid into slot i is checked next. Example:
                        // uids [null, x] removes the first entry, rechecks index 0 now holding x,
                        // and ends with length 1.
                        for (int i = 0; i < length; i++) {
                            UserInformationModel model = userList.get(i);
                            String uid = model.uid;
                            if (TextUtils.isEmpty(uid)) {
                                userList.remove(model);
                                i--;
                                length--;
                            }
                        }

                        // If every entry lacked a uid, nothing is reported or saved.
                        if (length == 0) return;

                        // Saving back to the local table happens only inside this check, so
                        // results fetched without a callback are not cached.
                        if (callback != null) {
                            callback.onUsersLoaded(userList);
                            UserInformationModel[] users = userList.toArray(new UserInformationModel[0]);
                            saveUsers(users);
                        }
                    }

                    @Override
                    public void onApiError(ApiException apiError) {
                        MethodTrampoline methodTrampoline1 = sMethodTrampoline;
                        if (methodTrampoline1 != null) {
                            PatchSettings settings = methodTrampoline1.invoke(1, 5218, this, new Object[]{apiError}, void.class);
                            if (settings.skipCheck && !settings.async) return;
                        }
                        // An API error reports onError; users already delivered from the local
                        // table are not withdrawn.
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * Used by ConversationResponseMapper; like unwrapUserData it emits the data field unchanged as
     * a one-item Observable.
     */
    static final ObservableSource unwrapConversationData(
            BaseResponseBean response) throws Exception {
        return Observable.just(response.data);
    }

}
