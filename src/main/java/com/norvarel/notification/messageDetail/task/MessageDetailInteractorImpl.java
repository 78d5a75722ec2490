/*
 * Loads the other user's profile, the chat dialog details and the current user's profile, and
 * sends gifts, for the message detail screen. Profile lookups go through UserInformationService
 * and hand the first user found to the FriendInfoCallback given at construction. The chat dialog
 * request goes through MessageSendApi, is composed with RxSchedulers, is unwrapped by
 * ResponseDataMapper and arrives as a ChatFriendModel. Every method and anonymous callback first
 * consults its class's static sMethodTrampoline, if set, and returns early when the returned
 * settings have skipCheck set and async unset. Errors pass only through that check and are not
 * handed to the callback.
 */
package com.norvarel.notification.messageDetail.task;

import android.text.TextUtils;

import com.norvarel.agile.exception.ApiException;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.notification.MessageSendApi;
import com.norvarel.notification.messageDetail.model.ChatFriendModel;
import com.norvarel.open.common.api.ApiClient;
import com.norvarel.open.common.api.BaseApiCallback;
import com.norvarel.open.common.base.mvp.BasePresenter;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.open.common.rxjava.RxSchedulers;
import com.norvarel.open.common.spi.message.MessageService;
import com.norvarel.open.common.spi.message.UserInformationService;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class MessageDetailInteractorImpl extends BasePresenter implements MessageDetailContract.MessageDetailInteractor {

    /**
     * Receives all results; it may be null, in which case loaded data is dropped.
     */
    private MessageDetailContract.FriendInfoCallback callback;
    /**
     * This class never assigns it; while it is null the trampoline checks do nothing.
     */
    public static MethodTrampoline sMethodTrampoline;

    public MessageDetailInteractorImpl(MessageDetailContract.FriendInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadFriendInfo(String uid) {
        if (sMethodTrampoline != null) {
            // Passes this call's id, receiver and arguments. Only skipCheck true with async false
            // skips the rest of the method; any other combination falls through to the normal
            // body.
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3210, (Object) this, new Object[]{uid}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The result arrives later on this anonymous callback, not as a return value.
        QKServiceManager.getService(UserInformationService.class).fetchUsersInternal(false, new UserInformationService.UserInformationCallback() {
            // Each anonymous callback class has its own static trampoline, separate from the outer
            // class's field.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onUsersLoaded(List<UserInformationModel> list) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings2 = sMethodTrampoline.invoke(1, 3215, (Object) this, new Object[]{list}, Void.TYPE);
                    if (patchSettings2.skipCheck && !patchSettings2.async) {
                        return;
                    }
                }
                // A null or empty list, or no callback, ends here without notice; when there are
                // several users, only index 0 is reported.
                if (list != null && list.size() > 0 && callback != null) {
                    callback.onFriendInfoLoaded(list.get(0));
                }
            }

            @Override
            public void onError() {
                // Failures are not forwarded; apart from the trampoline check the error is
                // ignored.
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3216, (Object) this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
            }
        }, uid);

    }

    @Override
    public void loadChatFriend(String uid) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3211, (Object) this, new Object[]{uid}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The request is composed with RxSchedulers' transformer; then flatMap through
        // ResponseDataMapper replaces each BaseResponseBean with its data field, which the
        // subscriber receives as a ChatFriendModel.
        ApiClient.getInstance().getService(MessageSendApi.class)
                .getChatDialogInfo(uid)
                .compose(RxSchedulers.observableTransformer())
                .flatMap(ResponseDataMapper.INSTANCE)
                .subscribe(new BaseApiCallback<ChatFriendModel>() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (sMethodTrampoline != null) {
                            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3218, (Object) this, new Object[]{d}, Void.TYPE);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                        // Hands the subscription to BasePresenter's addDispose.
                        addDispose(d);
                    }

                    @Override
                    public void onNext(ChatFriendModel data) {
                        // Delegates to handleChatFriend, which runs its own trampoline check.
                        handleChatFriend(data);
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        if (sMethodTrampoline != null) {
                            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3217, (Object) this, new Object[]{e}, Void.TYPE);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }

                    }

                    public void handleChatFriend(ChatFriendModel data) {
                        if (sMethodTrampoline != null) {
                            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3219, (Object) this, new Object[]{data}, Void.TYPE);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }

                        if (callback != null) {
                            // When the server leaves uid null or empty, the requested uid is
                            // copied in. For example, loadChatFriend("42") with an empty data.uid
                            // delivers data.uid = "42", while a non-empty server uid is kept.
                            if (TextUtils.isEmpty(data.uid)) {
                                data.uid = uid;
                            }
                            callback.onChatFriendLoaded(data);
                        }
                    }
                });
    }

    /**
     * This is the flatMap step behind ResponseDataMapper: it wraps the response's data field in a
     * single-item Observable and drops the rest of the envelope.
     */
    final static ObservableSource unwrapResponse(BaseResponseBean response) throws Exception {
        return Observable.just(response.data);
    }


    @Override
    public void loadSelfInfo() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3212, (Object) this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Same pattern as loadFriendInfo, but uses fetchCurrentUser, which takes no uid, and
        // reports through onSelfInfoLoaded.
        QKServiceManager.getService(UserInformationService.class).fetchCurrentUser(new UserInformationService.UserInformationCallback() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onUsersLoaded(List<UserInformationModel> list) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings2 = sMethodTrampoline.invoke(1, 3220, (Object) this, new Object[]{list}, Void.TYPE);
                    if (patchSettings2.skipCheck && !patchSettings2.async) {
                        return;
                    }
                }
                // Only the first user of a non-empty list is reported; empty lists and a missing
                // callback are silently ignored.
                if (list != null && list.size() > 0 && callback != null) {
                    callback.onSelfInfoLoaded(list.get(0));
                }
            }

            @Override
            public void onError() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3221, (Object) this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void sendGift(String friendUid, GiftModel gift, String message) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3213, (Object) this, new Object[]{friendUid, gift, message}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Passes a fixed false flag to MessageService.sendGift; nothing comes back through
        // FriendInfoCallback.
        QKServiceManager.getService(MessageService.class).sendGift(friendUid, gift, message, false);
    }
}
