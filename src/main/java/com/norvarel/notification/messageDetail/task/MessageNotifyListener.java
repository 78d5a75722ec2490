/*
 * Receives chat events from the IM layer and forwards them to the message detail presenter and
 * view. An incoming thread notification advances the conversation offset when its message is from
 * the friend currently open, then goes to the presenter. Message history responses are posted to
 * the main thread for the view, and send confirmations go to the presenter with the recipient uid.
 * Each handler first runs the static trampoline check and may return early.
 */
package com.norvarel.notification.messageDetail.task;

import android.text.TextUtils;
import android.util.Log;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.SendResponse;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.sdk.SingleChatClient;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.notification.messageDetail.MessageDetailModel;
import com.norvarel.open.common.spi.message.ImEventReceiver;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

public class MessageNotifyListener extends ImEventReceiver {

    /**
     * Read for its friendUid on each notification and given received and sent messages; it must
     * not be null, since it is dereferenced without a check.
     */
    final MessageDetailPresenterImpl presenter;
    final MessageDetailContract.MessageDetailView view;
    public static MethodTrampoline sMethodTrampoline;

    MessageNotifyListener(MessageDetailPresenterImpl presenter, MessageDetailContract.MessageDetailView view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public void onNotifyResponse(com.brinotia.innotechchat.data.Thread threadBean) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3240, (Object) this, new Object[]{threadBean}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        Log.i("xxq", "onNotifyResponse: " + threadBean);
        if (threadBean != null) {
            Msg msg = threadBean.getSnap_msg();
            // TextUtils.equals treats two nulls as equal, so a message with no sender while
            // friendUid is null also advances the offset.
            if (msg != null && TextUtils.equals(presenter.friendUid, msg.getFrom_uid())) {
                SingleChatClient.updateConversationOffset(presenter.friendUid, msg);
            }
            // Unlike the offset update, every non-null snapshot message reaches the presenter,
            // whichever sender it came from.
            if (msg != null) {
                presenter.onMessageReceived(msg, msg.getFrom_uid());
            }
        }
    }

    @Override
    public void onThreadMsgsResponse(ThreadMsgsResponse responseBean) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3241, (Object) this, new Object[]{responseBean}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The response is handed, together with the view, to a task posted on the main thread
        // rather than used on the calling thread.
        ThreadUtil.postToMainThread(new ResponseCallbackTask(responseBean, view));
    }

    /**
     * Wraps each Msg in a new MessageDetailModel and keeps the order, so three messages give a
     * three-item list. A null response, result or list, or an empty list, leaves the view
     * untouched.
     */
    final static void pushMessageList(ThreadMsgsResponse responseBean, MessageDetailContract.MessageDetailView view) {
        if (responseBean != null && responseBean.getResult() != null && responseBean.getResult().getMsg_list() != null && responseBean.getResult().getMsg_list().size() > 0) {
            final List<Msg> msgs = responseBean.getResult().getMsg_list();
            final int size = msgs.size();
            final List<MessageDetailModel> detailList = new ArrayList<>();
            MessageDetailModel model;
            for (int i = 0; i < size; i++) {
                model = new MessageDetailModel();
                model.msg = msgs.get(i);
                detailList.add(model);
            }
            view.updateMessageList(detailList);
        }
    }


    @Override
    public void onSend(SendResponse responseBean) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3242, (Object) this, new Object[]{responseBean}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // view is only null-checked here and is not used further; the message goes to the
        // presenter.
        if (view != null) {
            if (responseBean != null && responseBean.getResult() != null && responseBean.getResult().getMsg() != null) {
                Msg msg = responseBean.getResult().getMsg();
                presenter.onMessageSent(msg, msg.getTo_uid());
            }
        }
    }
}
