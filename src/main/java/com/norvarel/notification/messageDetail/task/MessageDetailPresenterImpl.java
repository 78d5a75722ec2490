package com.norvarel.notification.messageDetail.task;

import android.text.TextUtils;
import android.util.Log;

import com.brinotia.innotechchat.ChatManager;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.sdk.SingleChatClient;
import com.norvarel.framework.common.mvp.BaseMvpPresenter;
import com.norvarel.framework.common.mvp.IMvpView;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.notification.messageDetail.MessageDetailModel;
import com.norvarel.notification.messageDetail.model.ChatFriendModel;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.open.common.spi.message.MessageService;
import com.norvarel.open.common.spi.message.UserInformationService;
import com.norvarel.open.common.spi.recharge.RechargeService;
import com.norvarel.open.common.utils.EventPoster;
import com.norvarel.open.common.utils.ToastUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drives the message detail screen. It keeps the friend uid it was built with and caches self and
 * friend info for the diamond check. It also reacts to EventBus events for sends, intimacy and
 * unread counts.
 */
public class MessageDetailPresenterImpl extends BaseMvpPresenter implements MessageDetailContract.MessageDetailPresenter {

    /**
     * Package-private so MessageNotifyListener can compare it against message senders.
     */
    String friendUid;

    /**
     * Both stay null until their loads complete. hasEnoughDiamonds treats either being null as not
     * enough.
     */
    private UserInformationModel selfInfo;
    private ChatFriendModel friendInfo;
    private MessageDetailContract.MessageDetailInteractor interactor;
    public static MethodTrampoline sMethodTrampoline;

    /**
     * bindView casts the view, so any view that does not implement MessageDetailView fails here
     * with ClassCastException.
     */
    @Override
    public void attachView(IMvpView view) {
        bindView((MessageDetailContract.MessageDetailView) view);
    }

    public MessageDetailPresenterImpl(String friendUid) {
        this.friendUid = friendUid;
    }

    public void bindView(final MessageDetailContract.MessageDetailView view) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3222, (Object) this, new Object[]{view}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.attachView(view);
        // This registration delivers the @Subscribe methods below, and detachView must undo it.
        // EventBus throws if the same instance registers twice, so bindView must not run again
        // before detachView.
        EventBus.getDefault().register(this);
        // These status callbacks only log.
        ITMessageClient.registerStatusReceiver(new ChatManager.StatusReceiver() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onConnect() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3238, (Object) this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                Log.i("xxq", "onConnect: ");
            }

            @Override
            public void onDisConnect() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3239, (Object) this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                Log.i("xxq", "onDisConnect: ");
            }
        });

        final MessageNotifyListener listener = new MessageNotifyListener(this, view);
        QKServiceManager.getService(MessageService.class).setDelegate(listener);
    }

    @Override
    public void init() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3223, (Object) this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The view is captured once here, and the callbacks below use this reference instead of
        // calling getView when they fire.
        final MessageDetailContract.MessageDetailView view = (MessageDetailContract.MessageDetailView) getView();
        // Must run before loadFriendDetails, which does nothing while interactor is null.
        interactor = new MessageDetailInteractorImpl(new MessageDetailContract.FriendInfoCallback() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onFriendInfoLoaded(UserInformationModel userInformationModel) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3244, (Object) this, new Object[]{userInformationModel}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                if (view != null) {
                    view.showFriendInformation(userInformationModel);
                }
            }

            @Override
            public void onChatFriendLoaded(ChatFriendModel chatFriendModel) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3245, (Object) this, new Object[]{chatFriendModel}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // Cached for hasEnoughDiamonds, which compares chatNeedPayDiamond against the self
                // balance.
                MessageDetailPresenterImpl.this.friendInfo = chatFriendModel;
                if (view != null) {
                    view.showFriendInformation(chatFriendModel);
                }

                EventPoster.postMessageEvent(chatFriendModel.intimacy, chatFriendModel.uid, 0, 0, "", chatFriendModel.userHeadUrl);

                if (chatFriendModel != null) {
                    QKServiceManager.getService(UserInformationService.class).saveUsers(chatFriendModel);
                }
            }

            @Override
            public void onSelfInfoLoaded(UserInformationModel userInformationModel) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3246, (Object) this, new Object[]{userInformationModel}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // Needed by hasEnoughDiamonds. Until this arrives, every text send or resend opens
                // recharge instead.
                MessageDetailPresenterImpl.this.selfInfo = userInformationModel;
                view.setOneSelfUserInfo(userInformationModel);
            }
        });
    }

    @Override
    public void detachView() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3224, (Object) this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        super.detachView();
        EventBus.getDefault().unregister(this);
        // interactor is still null if init never ran.
        if (interactor != null) {
            interactor.onDestroy();
        }
        MessageNotifyListener listener = null;
        QKServiceManager.getService(MessageService.class).setDelegate(listener);
    }

    public void loadFriendDetails(String friendUid) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3225, (Object) this, new Object[]{friendUid}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // These are three independent requests whose callbacks can arrive in any order. Nothing
        // may assume friendInfo is set before selfInfo, or the reverse.
        if (interactor != null) {
            interactor.loadFriendInfo(friendUid);
            interactor.loadChatFriend(friendUid);
            interactor.loadSelfInfo();
        }
    }

    public void loadLocalHistory(String friendUid) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3226, (Object) this, new Object[]{friendUid}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // History loading runs on ThreadPool, not on the caller's thread.
        ThreadPool.getInstance().execute(new MessageIdTask(friendUid));
    }

    /**
     * A missing conversation, or one with no snapshot message, loads nothing. The snapshot is the
     * starting point passed to loadMsgs.
     */
    final static void loadConversationMsgs(String threadId) {
        com.brinotia.innotechchat.data.Thread thread = SingleChatClient.loadConversation(threadId);

        if (thread != null && thread.getSnap_msg() != null) {
            SingleChatClient.loadMsgs(thread.getSnap_msg(), threadId, true);
        }
    }

    public void sendTextMessage(String message) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3227, (Object) this, new Object[]{message}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Null and empty input are treated alike: a toast is shown and nothing is sent.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showToast("请输入消息");
            return;
        }
        // The diamond check runs first and may open recharge. A text message then goes out through
        // sendGift with a null gift.
        if (hasEnoughDiamonds() && interactor != null) {
            interactor.sendGift(friendUid, null, message);
        }
    }

    public void sendGift(GiftModel gift) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3228, (Object) this, new Object[]{gift}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Unlike text messages and resends, gifts skip the diamond check.
        if (interactor != null) {
            interactor.sendGift(friendUid, gift, "");
        }
    }

    public void resendMessage(final Msg msg) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3229, (Object) this, new Object[]{msg}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (hasEnoughDiamonds()) {
            ITMessageClient.reSendMsg(msg);
        }
    }


    /**
     * Returns true only when both infos are loaded and minDiamondsNum >= chatNeedPayDiamond; for
     * example 10 against 10 passes and 9 fails. Every false result also starts recharge, so call
     * this only on a send path.
     */
    private boolean hasEnoughDiamonds() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 3230, (Object) this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        if (selfInfo != null && friendInfo != null && selfInfo.minDiamondsNum >= friendInfo.chatNeedPayDiamond) {
            return true;
        } else {
            /**
             * 钻石不够，需要跳转到充值页面
             */
            QKServiceManager.getService(RechargeService.class).
                    startRecharge(((MessageDetailContract.MessageDetailView) getView()).getHostActivity());
            return false;
        }
    }

    private void updateUnreadText(int unreadCount) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 3231, (Object) this, new Object[]{Integer.valueOf(unreadCount)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // For example, zero or a negative count gives "", 5 gives "5", and 150 gives "99+".
        String text = "";
        if (unreadCount > 99) {
            text = 99 + "+";
        } else if (unreadCount <= 99 && unreadCount > 0) {
            text += unreadCount;
        }
        MessageDetailContract.MessageDetailView view = (MessageDetailContract.MessageDetailView) getView();
        if (view != null) {
            view.setUnreadText(text);
        }
    }

    /**
     * Runs on the main thread because it updates the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessage(EventPoster.MsgEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3232, (Object) this, new Object[]{event}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        onMessageSent(event.msg, event.threadId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntimacyEvent(EventPoster.MessageEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3233, (Object) this, new Object[]{event}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (event == null) {
            return;
        }
        // Only events aimed at this chat's friend touch the view.
        if (TextUtils.equals(event.target, friendUid)) {
            MessageDetailContract.MessageDetailView view = (MessageDetailContract.MessageDetailView) getView();
            if (view != null) {
                view.updateIntimacy(event.text);
                view.updateDiamondsNum(event.diamonds, event.minDiamonds);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUnreadNumberEvent(EventPoster.CodeEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3234, (Object) this, new Object[]{event}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Negative codes are ignored, while zero still reaches updateUnreadText and clears the
        // label.
        if (event == null || event.code < 0) {
            return;
        }
        updateUnreadText(event.code);
    }

    /**
     * Called from MessageNotifyListener. A null message, or one from any sender other than
     * friendUid, is ignored.
     */
    final void onMessageReceived(Msg msg, String fromId) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 3235, (Object) this, new Object[]{msg, fromId}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        MessageDetailContract.MessageDetailView view = (MessageDetailContract.MessageDetailView) getView();
        if (msg != null && TextUtils.equals(fromId, friendUid)) {
            MessageDetailModel model = new MessageDetailModel(msg);
            if (view != null) {
                view.receiveMessageAndUpdateList(model);
            }
            // The view gets the message first; only then are the conversation offset and the
            // MessageService unread count refreshed, and only for this friend.
            SingleChatClient.updateConversationOffset(friendUid, msg);
            QKServiceManager.getService(MessageService.class).updateUnreadNum();
        }
    }


    /**
     * Reached from onSendMessage and from MessageNotifyListener.onSend. Only sends addressed to
     * friendUid update the list.
     */
    final void onMessageSent(Msg msg, String toId) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 3236, (Object) this, new Object[]{msg, toId}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        MessageDetailContract.MessageDetailView view = (MessageDetailContract.MessageDetailView) getView();
        if (TextUtils.equals(toId, friendUid)) {
            MessageDetailModel model = new MessageDetailModel(msg);
            view.sendMessageAndUpdateList(model);
        }

    }

}
