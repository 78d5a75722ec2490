/*
 * Connects the chat SDK to the app in both directions. A single IMEventReceiver is registered in
 * init, and each SDK event goes to an optional delegate and then to a list of listeners. A few
 * events do extra work first: onSend fills in session ids, onExtendInfoUpdate can show an accost
 * notice, and onNotifyResponse can refresh the unread badge. For outgoing traffic, sendGift and
 * accost save a message through SingleChatClient and pass it to SocketCmdService. sendMessage
 * posts a message to the HTTP send API and reports the result to an SDK callback, and
 * registerSendProvider installs a MessageSendProvider built on this instance. Most methods,
 * including those of the anonymous classes, first consult their own class's sMethodTrampoline and
 * return early when its answer has skipCheck set and async clear.
 */
package com.norvarel.notification.spi;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.IMEventReceiver;
import com.brinotia.innotechchat.core.SessionUtil;
import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.SendResponse;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.provider.IMsgSendProvider;
import com.brinotia.innotechchat.sdk.SingleChatClient;
import com.brinotia.innotechchat.service.SocketCmdService;
import com.norvarel.agile.core.AgileCore;
import com.norvarel.agile.exception.ApiException;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.router.Router;
import com.norvarel.notification.MessageSendApi;
import com.norvarel.notification.messageDetail.model.MessageSendModel;
import com.norvarel.notification.system.SystemNotificationModel;
import com.norvarel.open.common.api.ApiClient;
import com.norvarel.open.common.api.BaseApiCallback;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.open.common.model.SendMessageModel;
import com.norvarel.open.common.rxjava.RxSchedulers;
import com.norvarel.open.common.spi.gift.GiftProvider;
import com.norvarel.open.common.spi.message.AccostConfigProvider;
import com.norvarel.open.common.spi.message.ImEventReceiver;
import com.norvarel.open.common.spi.message.MessageNavigator;
import com.norvarel.open.common.spi.message.MessageService;
import com.norvarel.open.common.spi.recharge.RechargeService;
import com.norvarel.open.common.utils.EventPoster;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.qukan.patch.MethodTrampoline;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Declared to the service framework as the singleton implementation of MessageService, so the
 * delegate and listener list below are held on that one declared instance.
 */
@QkServiceDeclare(
        api = MessageService.class,
        singleton = true
)
public class MessageServiceImpl implements MessageService {


    /**
     * This is the single primary receiver. It is set through setDelegate and is always notified
     * before the listeners in the list.
     */
    private ImEventReceiver delegate;

    /**
     * Chat type codes that sendMessage sends as chat_type_id. Plain text is 10 and gift is 30, and
     * each is raised by one when the message's ext equals ACCOST_EXT.
     */
    private final int TYPE_TEXT = 10;
    private final int TYPE_ACCOST_TEXT = 11; // 搭讪
    private final int TYPE_GIFT = 30;
    private final int TYPE_ACCOST_GIFT = 31;//搭讪礼物
    /**
     * sendGift writes this marker into a message's ext for accost sends, and sendMessage matches
     * it to pick the accost chat types.
     */
    private final String ACCOST_EXT = "accost";//搭讪


    /**
     * Iteration walks a snapshot of the list. A listener added or removed during a callback, or
     * from another thread, does not disturb a loop already running. Adding the same listener twice
     * makes it hear each event twice.
     */
    private CopyOnWriteArrayList<ImEventReceiver> listeners = new CopyOnWriteArrayList<>();

    /**
     * Each anonymous class below declares its own static field with this name, separate from this
     * one, so setting this field affects only the outer class's methods.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void init() {

        // When the field is null, or the result lacks skipCheck, or async is set, the body runs as
        // usual. Only skipCheck with async clear ends the method here.
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3247, this,
                    new Object[0], Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // The receiver reads delegate and listeners when each event arrives, not at registration.
        // So setDelegate and addListener calls made after init still take effect for later events.
        ITMessageClient.registerEventReceiver(new IMEventReceiver() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onNotifyResponse(final com.brinotia.innotechchat.data.Thread thread) {

                // Same gate as the outer methods, but it checks the anonymous receiver's own
                // static field, which stays null unless set on this class.
                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3262, this,
                            new Object[]{thread}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }


                // With a delegate set, the delegate hears this thread change at once. The other
                // listeners only hear it when a 20 ms timer completes. Without a delegate, the
                // listeners are called synchronously and the unread badge is refreshed through
                // updateUnreadNum. So updateUnreadNum runs only on the no-delegate path.
                if (delegate != null) {
                    delegate.onNotifyResponse(thread);
                    // the delegate is notified first, the other listeners after a short delay
                    if (listeners != null && listeners.size() > 0) {
                        // Observable.timer with no scheduler runs on RxJava's computation
                        // scheduler. On this path, listeners hear the thread change on a
                        // background thread, 20 ms after the delegate.
                        Observable.timer(20, TimeUnit.MILLISECONDS)
                                .subscribe(new Observer<Long>() {

                                    // This observer's static field is separate from both the
                                    // receiver's field and the outer class's field.
                                    public static MethodTrampoline sMethodTrampoline;

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        if (sMethodTrampoline != null) {
                                            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3273, this,
                                                    new Object[]{d}, Void.TYPE);
                                            if (patchResult.skipCheck && !patchResult.async) {
                                                return;
                                            }
                                        }

                                    }

                                    @Override
                                    public void onNext(Long aLong) {
                                        // The timer emits a single value and then completes. The
                                        // tick does nothing beyond its gate, and the listener work
                                        // waits for onComplete.
                                        onTimerTick(aLong);
                                    }

                                    public void onTimerTick(Long aLong) {
                                        if (sMethodTrampoline != null) {
                                            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3274, this,
                                                    new Object[]{aLong}, Void.TYPE);
                                            if (patchResult.skipCheck && !patchResult.async) {
                                                return;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (sMethodTrampoline != null) {
                                            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3275, this,
                                                    new Object[]{e}, Void.TYPE);
                                            if (patchResult.skipCheck && !patchResult.async) {
                                                return;
                                            }
                                        }

                                    }

                                    @Override
                                    public void onComplete() {
                                        if (sMethodTrampoline != null) {
                                            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3276, this,
                                                    new Object[0], Void.TYPE);
                                            if (patchResult.skipCheck && !patchResult.async) {
                                                return;
                                            }
                                        }

                                        // The list is read again here, at completion, so listeners
                                        // added or removed during the 20 ms wait are counted as
                                        // they stand now.
                                        if (listeners != null && listeners.size() > 0) {
                                            for (ImEventReceiver listener : listeners) {
                                                if (listener != null) {
                                                    listener.onNotifyResponse(thread);
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                } else {
                    // Listeners run in insertion order on the thread that delivered the event, and
                    // null entries are skipped.
                    if (listeners != null && listeners.size() > 0) {
                        for (ImEventReceiver listener : listeners) {
                            if (listener != null) {
                                listener.onNotifyResponse(thread);
                            }
                        }
                    }
                    // The badge refresh starts only after every listener has returned.
                    // updateUnreadNum then waits a further 500 ms before reading the count.
                    updateUnreadNum();
                }
            }

            @Override
            public void onGetThreadPeerOffsetResponse(GetThreadOffsetResponse obj) {

                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3263, this,
                            new Object[]{obj}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }

                Log.i("MsgService", "onGetThreadPeerOffsetResponse: ");
                // This event and those below it follow the same order: delegate first, then each
                // non-null listener in insertion order, all synchronously on the delivering thread
                // and with no delay.
                if (delegate != null) {
                    delegate.onGetThreadPeerOffsetResponse(obj);
                }

                if (listeners != null && listeners.size() > 0) {
                    for (ImEventReceiver listener : listeners) {
                        if (listener != null) {
                            listener.onGetThreadPeerOffsetResponse(obj);
                        }
                    }
                }
            }

            @Override
            public void onNotifyDataUpdateThreadOffset(com.brinotia.innotechchat.data.Thread thread, boolean isEnter) {

                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3264, this,
                            new Object[]{thread, new Boolean(isEnter)}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }

                Log.i("MsgService", "onNotifyDataUpdateThreadOffset: ");
                if (delegate != null) {
                    // isEnter reaches the delegate and every listener unchanged, and the receiver
                    // keeps no copy of the thread or the flag.
                    delegate.onNotifyDataUpdateThreadOffset(thread, isEnter);
                }

                if (listeners != null && listeners.size() > 0) {
                    for (ImEventReceiver listener : listeners) {
                        if (listener != null) {
                            listener.onNotifyDataUpdateThreadOffset(thread, isEnter);
                        }
                    }
                }
            }

            @Override
            public void onThreadMsgsResponse(ThreadMsgsResponse obj) {

                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3265, this,
                            new Object[]{obj}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }

                Log.i("MsgService", "onThreadMsgsResponse: ");
                if (delegate != null) {
                    // The response object is shared as-is, so a receiver that changes it changes
                    // what later listeners see.
                    delegate.onThreadMsgsResponse(obj);
                }

                if (listeners != null && listeners.size() > 0) {
                    for (ImEventReceiver listener : listeners) {
                        if (listener != null) {
                            listener.onThreadMsgsResponse(obj);
                        }
                    }
                }
            }

            @Override
            public void onSend(SendResponse obj) {

                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3266, this,
                            new Object[]{obj}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }

                Log.i("MsgService", "onSend: ");
                // A null response, result or msg skips the bookkeeping below, but the response is
                // still forwarded as it is to the delegate and listeners.
                if (obj != null && obj.getResult() != null && obj.getResult().getMsg() != null) {
                    Msg msg = obj.getResult().getMsg();
                    // A msg_id of 0 skips the offset update for the to_uid conversation. The
                    // session id fill below still runs.
                    if (msg.getMsg_id() != 0) {
                        SingleChatClient.updateConversationOffset(msg.getTo_uid(), msg);
                    }

                    // The session id is derived from the sender and recipient uids and written
                    // onto the message before any receiver sees it. Receivers therefore get a
                    // non-empty session id even when the SDK left it blank.
                    if (TextUtils.isEmpty(msg.getSession_id())) {
                        msg.setSession_id(SessionUtil.getSessionIdByUid(msg.getFrom_uid(), msg.getTo_uid()));
                    }
                }
                if (delegate != null) {
                    delegate.onSend(obj);
                }

                if (listeners != null && listeners.size() > 0) {
                    for (ImEventReceiver listener : listeners) {
                        if (listener != null) {
                            listener.onSend(obj);
                        }
                    }
                }
            }

            @Override
            public void onRecallMsg(Msg msg) {

                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3267, this,
                            new Object[]{msg}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }

                Log.i("MsgService", "onRecallMsg: ");
                if (delegate != null) {
                    // A recalled message is forwarded with no local bookkeeping, unlike onSend.
                    delegate.onRecallMsg(msg);
                }

                if (listeners != null && listeners.size() > 0) {
                    for (ImEventReceiver listener : listeners) {
                        if (listener != null) {
                            listener.onRecallMsg(msg);
                        }
                    }
                }
            }

            @Override
            public void onExtendInfoUpdate(final String extendInfo) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3268, this,
                            new Object[]{extendInfo}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }

                // An empty or null extendInfo skips parsing, but it is still forwarded to the
                // delegate and listeners below.
                if (!TextUtils.isEmpty(extendInfo)) {
                    SystemNotificationModel notificationModel = JSONUtils.fromJson(extendInfo,
                            SystemNotificationModel.class);
                    // Only type 601, sent by a user other than the logged-in one, shows the accost
                    // notice for the sender. A parse that yields null, any other type, or a message from
                    // oneself just passes the raw string on.
                    if (notificationModel != null && notificationModel.type == 601 &&
                            !TextUtils.equals(LoginHelper.getUserId(),
                                    notificationModel.fromUid)) {
                        // The notice shows on whatever activity AgileCore reports as current, which
                        // may be null when nothing is in front.
                        QKServiceManager.getService(MessageNavigator.class).showAccostNotice(getCurrentActivity(), notificationModel.fromUid);
                    }
                }
                // Receivers get the raw string, not the parsed model, whether or not the accost
                // notice was shown.
                if (delegate != null) {
                    delegate.onExtendInfoUpdate(extendInfo);
                }

                if (listeners != null && listeners.size() > 0) {
                    for (ImEventReceiver listener : listeners) {
                        if (listener != null) {
                            listener.onExtendInfoUpdate(extendInfo);
                        }
                    }
                }
            }

            @Override
            public void onMute(String content, boolean isMute) {

                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3269, this,
                            new Object[]{content, new Boolean(isMute)}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }

                Log.i("MsgService", "onMute: ");
                if (delegate != null) {
                    // content and isMute are passed through unchanged. The service itself does
                    // nothing on mute beyond logging.
                    delegate.onMute(content, isMute);
                }

                if (listeners != null && listeners.size() > 0) {
                    for (ImEventReceiver listener : listeners) {
                        if (listener != null) {
                            listener.onMute(content, isMute);
                        }
                    }
                }
            }

            @Override
            public void onKick(String content) {

                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3270, this,
                            new Object[]{content}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }


                Log.i("MsgService", "onKick: ");
                if (delegate != null) {
                    // Kick content is forwarded as is, and the service takes no action of its own
                    // on a kick.
                    delegate.onKick(content);
                }

                if (listeners != null && listeners.size() > 0) {
                    for (ImEventReceiver listener : listeners) {
                        if (listener != null) {
                            listener.onKick(content);
                        }
                    }
                }
            }

            @Override
            public void onNotifyOnly(Msg msg) {

                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3271, this,
                            new Object[]{msg}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }

                Log.i("MsgService", "onNotifyOnly: ");
                if (delegate != null) {
                    // Same fan-out as onRecallMsg, with no change to the message.
                    delegate.onNotifyOnly(msg);
                }

                if (listeners != null && listeners.size() > 0) {
                    for (ImEventReceiver listener : listeners) {
                        if (listener != null) {
                            listener.onNotifyOnly(msg);
                        }
                    }
                }
            }

            @Override
            public void onNotifyRoomMsg(Msg msg) {

                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3272, this,
                            new Object[]{msg}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }

                Log.i("MsgService", "onNotifyRoomMsg: ");
                if (delegate != null) {
                    // Room messages take the same path as single-chat events, delegate first and
                    // then listeners.
                    delegate.onNotifyRoomMsg(msg);
                }

                if (listeners != null && listeners.size() > 0) {
                    for (ImEventReceiver listener : listeners) {
                        if (listener != null) {
                            listener.onNotifyRoomMsg(msg);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void addListener(ImEventReceiver listener) {

        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3248, this,
                    new Object[]{listener}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }


        // The list starts non-null, so this branch only matters if the field was set to null
        // somewhere. Null listeners are accepted and stored, and the dispatch loops skip them.
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void removeListener(IMEventReceiver listener) {

        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3249, this,
                    new Object[]{listener}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }


        // Removal goes by equals and drops only the first matching entry. A null argument, or a
        // listener that is not in the list, leaves the list unchanged.
        if (listeners != null) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void setDelegate(ImEventReceiver delegate) {

        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3250, this,
                    new Object[]{delegate}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // Replaces any earlier delegate. Passing null sends onNotifyResponse back to the
        // no-delegate path, where listeners are called synchronously and the badge is refreshed.
        this.delegate = delegate;
    }


    @Override
    public void openConversation(Context context, String uid) {

        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3251, this,
                    new Object[]{context, uid}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // Opens the chat with uid with no message attached.
        openChat(context, uid, null);

    }

    public void openChat(Context context, String uid, Msg msg) {

        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3252, this,
                    new Object[]{context, uid, msg}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // Passes animation 0 and an empty source. The source check in openMessageDetail never
        // matches that, so this path always routes to a detail screen.
        openMessageDetail(context, uid, msg, 0, "");
    }

    @Override
    public void openMessageDetail(Context context, String uid, Msg msg, int animRes, String from) {

        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3253, this,
                    new Object[]{context, uid, msg, new Integer(animRes), from}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }


        // When the source is the message detail activity and the context is an Activity, that
        // activity is finished and no new screen is routed. If the context is not an Activity, a
        // matching source still falls through to routing.
        if (TextUtils.equals(from, "activity_message_detail") && context instanceof Activity) {
            ((Activity) context).finish();
        } else {
            Bundle bundle = new Bundle();
            // Only uid goes into the bundle, under friend_uid_key. The msg argument is not passed
            // to the routed screen.
            bundle.putString("friend_uid_key", uid);
            // animRes and 0 are handed to the router's anim call, and the route opens from the
            // given context.
            Router.build("qt_friend_ship://com.norvarel.friendship/activity/message_detail").with(bundle).anim(animRes, 0).go(context);
        }

    }

    @Override
    public void registerSendProvider() {

        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3254, this,
                    new Object[0], Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }


        // Each call installs a new MessageSendProvider that holds this instance.
        ITMessageClient.setMsgSendProvider(new MessageSendProvider(this));
    }

    /**
     * No gate here. If the content does not parse to a SendMessageModel, the method returns
     * without touching msg, posting an event or calling the callback, so the callback never hears
     * about that message.
     */
    final void sendMessage(final Msg msg, final IMsgSendProvider.MsgSendProviderCallback callback) {


        SendMessageModel sendMessageModel = JSONUtils.fromJson(msg.getContent(), SendMessageModel.class);


        if (sendMessageModel == null) { return; }

        Map<String, Object> paramsMap = new HashMap<>();

        GiftModel gift = sendMessageModel.giftModel;
        // A gift adds gift_id and a fixed gift_count of 1. A message without a gift carries
        // neither key.
        if (gift != null) {
            paramsMap.put("gift_id", sendMessageModel.giftModel.id);
            paramsMap.put("gift_count", 1);
        }
        // Status 101 is set and posted for to_uid before the request starts, so the posted event
        // carries 101. onApiError later sets 4 on the same object without posting it again.
        msg.setStatus(101);
        EventPoster.postMsg(msg, msg.getTo_uid());
        // Example: type 102 with ext "accost" becomes 30 and then 31. Any other type with that ext
        // becomes 10 and then 11. Without the ext, the value stays 30 or 10.
        int msgType = (msg.getType() == 102) ? TYPE_GIFT : TYPE_TEXT;
        if (TextUtils.equals(msg.getExt(), ACCOST_EXT)) {
            if (msgType == TYPE_TEXT) {
                msgType = TYPE_ACCOST_TEXT;
            } else if (msgType == TYPE_GIFT) {
                msgType = TYPE_ACCOST_GIFT;
            }
        }
        // content is sent as the raw JSON string from msg, not the parsed model. device is sent as
        // a literal string.
        paramsMap.put("client_msg_id", msg.getClient_msg_id());
        paramsMap.put("device", "device");
        paramsMap.put("chat_type_id", msgType);
        paramsMap.put("to_uid", msg.getTo_uid());
        paramsMap.put("content", msg.getContent());
        // After flatMap through ResponseMapper.instance, the subscriber receives a
        // MessageSendModel, and onNext passes it straight to onSendResult.
        ApiClient.getInstance().getService(MessageSendApi.class).sendChatMessage(paramsMap)
                .compose(RxSchedulers.observableTransformer())
                .flatMap(ResponseMapper.instance).subscribe(new BaseApiCallback<MessageSendModel>() {

            // This callback's static field is separate from the outer class's field, so each of
            // the three gated methods here checks only this one.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onNext(MessageSendModel sendResult) {
                // No gate of its own. onSendResult holds the gate and all the result handling.
                onSendResult(sendResult);
            }

            @Override
            public void onApiError(ApiException apiException) {

                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3277, this,
                            new Object[]{apiException}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }

                // The failure status is set only on the local msg. The callback gets code -1 and
                // the exception's message.
                msg.setStatus(4);
                if (callback != null) {
                    callback.onFailure(-1, apiException.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3278, this,
                            new Object[]{d}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }

            }

            public void onSendResult(MessageSendModel sendResult) {

                if (sMethodTrampoline != null) {
                    PatchSettings patchResult = sMethodTrampoline.invoke(1, 3279, this,
                            new Object[]{sendResult}, Void.TYPE);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }

                if (sendResult == null) {
                    if (callback != null) {
                        // A null result fails with code -1 and empty text, and msg keeps the
                        // status 101 set before the request.
                        callback.onFailure(-1, "");
                    }
                    return;
                }
                // The event combines to_uid from the local msg with the love value text, the
                // diamond counts and the session id from the server's message.
                EventPoster.postMessageEvent(sendResult.loveValDesc, msg.getTo_uid(), sendResult.diamonds, sendResult.minDiamonds, sendResult.msg.getSession_id(), "");
                // The local msg takes its ext from the server's copy, and the callback then
                // receives the server's msg, not the local one.
                msg.setExt(sendResult.msg.getExt());
                if (callback != null && sendResult.msg != null) {
                    callback.onSuccess(sendResult.msg);
                }
            }
        });
    }

    /**
     * Wraps the bean's data in a one-item Observable and is not gated. In RxJava 2, a null data
     * value makes Observable.just throw a NullPointerException.
     */
    static final ObservableSource toData(BaseResponseBean original) throws Exception {
        return  Observable.just(original.data);
    }

    @Override
    public void sendGift(String uid, GiftModel model, String content, boolean isAccost) {

        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3255, this,
                    new Object[]{uid, model, content, new Boolean(isAccost)}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }


        // The text and the optional gift travel together as one JSON content string, which
        // getSendMessageModel and sendMessage later parse back.
        SendMessageModel sendMessageModel = new SendMessageModel();
        sendMessageModel.giftModel = model;
        sendMessageModel.messageContent = content;
        // 102 is used when a gift is present and 101 otherwise. sendMessage maps type 102 to the
        // gift chat types and any other type to the text types.
        final Msg msg = SingleChatClient.saveMsgToDB((model != null) ? 102 : 101
                , JSONUtils.toJson(sendMessageModel), "", uid);
        // If saveMsgToDB returns null, nothing is sent and no error is raised or reported.
        if (msg != null) {
            if (isAccost) {
                // sendMessage picks chat type 11 or 31 from this ext, so the marker is set before
                // the message is handed to sendRequest.
                msg.setExt(ACCOST_EXT);
            }
            SocketCmdService.sendRequest(msg);
        }
    }

    @Override
    public void accost(final Activity activity, final String uid, int diamond, boolean isOpenChat) {

        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3256, this,
                    new Object[]{activity, uid, new Integer(diamond), new Boolean(isOpenChat)}, Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }


        // A diamond count of -101 skips the balance check completely. Any other count below the
        // accost minimum opens recharge and sends nothing. For example, with a threshold of 10, a
        // diamond count of 9 opens recharge, while 10 goes on to send.
        int threshold = QKServiceManager.getService(AccostConfigProvider.class).getAccostMinDiamond();
        if (diamond != -101 && diamond < threshold) {
            QKServiceManager.getService(RechargeService.class).startRecharge(activity);
            return;
        }

        // Up to two messages go out, in this order: the fixed greeting text with no gift, then the
        // default gift if GiftProvider returns one. Both carry the accost marker. A null default
        // gift leaves just the text.
        sendGift(uid, null, "你好", true);

        GiftModel model = QKServiceManager.getService(GiftProvider.class).getDefaultGift();
        if (model != null) {
            sendGift(uid, model, "", true);
        }
        // The chat opens once both sends have been handed off, without waiting for them to
        // succeed. On the recharge path above, nothing opens.
        if (isOpenChat) {
            openConversation(activity, uid);
        }
    }

    @Override
    public SendMessageModel getSendMessageModel(String content) {

        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3257, this,
                    new Object[]{content}, SendMessageModel.class);
            if (patchResult.skipCheck && !patchResult.async) {
                // When the gate ends the method, its payload is returned as is, which may be null.
                return (SendMessageModel) patchResult.payload;
            }
        }


        SendMessageModel anchorSendMessageModel = null;


        // Empty or null content is not parsed at all.
        if (!TextUtils.isEmpty(content)) {
            anchorSendMessageModel = JSONUtils.fromJson(content, SendMessageModel.class);
        }
        // Example: content that parses returns its model. Empty content, or content that fromJson
        // turns into null, yields a new model whose messageContent is the content as given. The
        // body itself never returns null.
        if (anchorSendMessageModel == null) {
            anchorSendMessageModel = new SendMessageModel();
            anchorSendMessageModel.messageContent = content;
        }
        return anchorSendMessageModel;
    }

    @Override
    public void updateUnreadNum() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3258, this,
                    new Object[0], Void.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }

        // Waits 500 ms on RxJava's computation scheduler before reading the count. Calls in quick
        // succession each start their own timer and each post their own count.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {

                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (sMethodTrampoline != null) {
                            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3280, this,
                                    new Object[]{d}, Void.TYPE);
                            if (patchResult.skipCheck && !patchResult.async) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        onTimerTick(aLong);
                    }

                    public void onTimerTick(Long aLong) {
                        if (sMethodTrampoline != null) {
                            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3281, this,
                                    new Object[]{aLong}, Void.TYPE);
                            if (patchResult.skipCheck && !patchResult.async) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (sMethodTrampoline != null) {
                            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3282, this,
                                    new Object[]{e}, Void.TYPE);
                            if (patchResult.skipCheck && !patchResult.async) {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (sMethodTrampoline != null) {
                            PatchSettings patchResult = sMethodTrampoline.invoke(1, 3283, this,
                                    new Object[0], Void.TYPE);
                            if (patchResult.skipCheck && !patchResult.async) {
                                return;
                            }
                        }

                        // The badge count comes from the SDK at the moment the timer completes,
                        // not when updateUnreadNum was called, and it is posted as a code event.
                        int unReadNum = ITMessageClient.getBadgeNum();
                        Log.i("MsgService", "updateUnreadNum: " + unReadNum);
                        EventPoster.postCodeEvent(unReadNum);
                    }
                });

    }

    private Activity getCurrentActivity() {

        if (sMethodTrampoline != null) {
            // This gate call passes 2 as its first argument, where the others pass 1, and it
            // returns the gate's payload as the activity when the gate ends the method.
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 3259, this,
                    new Object[0], Activity.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Activity) patchResult.payload;
            }
        }


        return AgileCore.getInstance().getCurrentActivity();
    }
}
