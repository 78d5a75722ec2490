package com.torletor.conversation.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.sdk.SingleChatClient;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.notification.R;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.open.common.router.RouteUrls;
import com.norvarel.open.common.spi.message.MessageService;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.qukan.basic.LocaleTimeManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.util.TimeUtils;
import com.torletor.conversation.ConversationBaseFragment;
import com.torletor.conversation.conversitionlist.model.ConversationItem;
import com.torletor.conversation.message.MessageHelper;

import java.util.List;

public class ConversationListAdapter extends BaseMultiItemQuickAdapter<ConversationItem, ConversationListAdapter.ConversationBaseViewHolder> implements OnItemClickListener, OnLoadMoreListener, LoadMoreModule {

    public static MethodTrampoline sMethodTrampoline;

    ConversationBaseFragment fragment;

    public ConversationListAdapter(ConversationBaseFragment fragment, @Nullable List<ConversationItem> data) {
        super(data);

        this.fragment = fragment;

        // The custom load-more view is set before listeners are attached, so the first load-more
        // footer already uses it.
        getLoadMoreModule().setLoadMoreView(new ConversationLoadMoreView());
        registerItemTypes();
        initListeners();
    }

    @Override
    protected ConversationBaseViewHolder createBaseViewHolder(View view) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4, 13519, this, new Object[]{view}, ConversationBaseViewHolder.class);
            if (result.skipCheck && !result.async) {
                return (ConversationBaseViewHolder) result.payload;
            }
        }

        return super.createBaseViewHolder(view);
    }

    private void initListeners() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 13520, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        setOnItemClickListener((OnItemClickListener) this);
        getLoadMoreModule().setOnLoadMoreListener(this);
        this.getLoadMoreModule().setAutoLoadMore(true);
        this.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
    }

    private void registerItemTypes() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 13521, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // Types 0 and 1 share the peer layout and differ only in binding; type 2 uses the system
        // layout.
        this.addItemType(2, R.layout.item_message_system);
        this.addItemType(0, R.layout.item_message_peer);
        this.addItemType(1, R.layout.item_message_peer);
    }

    /**
     * 加载更多回调
     */
    @Override
    public void onLoadMore() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13522, this, new Object[0], Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        Log.d("wy_test_loadlist", "onLoadMore");
        // Paging is delegated to the fragment's manager; the adapter itself holds no paging state.
        this.fragment.manager.loadMore();
    }

    /**
     * 会话列表item点击回调
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 13523, this, new Object[]{adapter, view, new Integer(position)}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        ConversationItem data = getData().get(position);

        Msg lastMsg = data.lastMsg;


        // Only routable entries have their unread count cleared and read offsets advanced before
        // navigating.
        if (RouteUrls.isFragmentUrl(data.route) || RouteUrls.isActivityUrl(data.route)) {
            data.unreadCount = 0;
            if (lastMsg != null) {
                // The peer is whichever side of the last message is not the current user: the
                // receiver if we sent it, otherwise the sender.
                if (TextUtils.equals(lastMsg.getFrom_uid(), LoginHelper.getUserId())) {
                    SingleChatClient.updateConversationOffset(lastMsg.getTo_uid(), lastMsg);
                    // Both the remote and local offsets are moved to the last message id so the
                    // conversation reads as caught up on both sides.
                    SingleChatClient.updateLocalConversationOffset(LoginHelper.getUserId(), lastMsg.getTo_uid(), lastMsg.getMsg_id());
                } else {
                    SingleChatClient.updateConversationOffset(lastMsg.getFrom_uid(), lastMsg);
                    SingleChatClient.updateLocalConversationOffset(LoginHelper.getUserId(), lastMsg.getFrom_uid(), lastMsg.getMsg_id());
                }
            }
        }

        // The message-detail route opens through MessageService with the peer uid; every other
        // route goes to the generic navigator.
        if (TextUtils.equals(data.route, "qt_friend_ship://com.norvarel.friendship/activity/message_detail")) {
            MessageService service = QKServiceManager.getService(MessageService.class);
            service.openConversation(view.getContext(), data.uid);
        } else {
            RouteNavigator.navigate(view.getContext(), data.route);
        }

    }

    @Override
    protected void convert(ConversationBaseViewHolder holder, ConversationItem item) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4, 13524, this, new Object[]{holder, item}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        switch (item.getItemType()) {
            // Case 0 falls through to case 1, so both peer types bind identically.
            case 0:

            case 1:
                holder.setImageUrl(R.id.iv_head, item.headUrl);
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_last_conversation, item.subtitle);
                bindUnread(holder, item);
                bindChatHot(holder, item);
                bindTime(holder, item);
                break;

            case 2:
                // System items show only avatar, name and subtitle; unread, heat and time views
                // are not bound for them.
                holder.setImageUrl(R.id.iv_head, item.headUrl);
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_last_conversation, item.subtitle);
                break;
            default:
                break;
        }
    }


    private void bindTime(ConversationBaseViewHolder holder, ConversationItem data) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 13525, this, new Object[]{holder, data}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        //如果上次聊天时间为0
        if (data.sortTime == 0) {
            holder.setVisible(R.id.tv_time, false);
            return;
        } else {
            holder.setVisible(R.id.tv_time, true);
        }
        String time;
        //今天
        if (TimeUtils.isToday(data.sortTime)) {
            time = TimeUtils.formatTime(data.sortTime);
            holder.setText(R.id.tv_time, time);
        }
        //昨天
        else if (TimeUtils.isYesterday(data.sortTime)) {
            time = "昨天";
            holder.setText(R.id.tv_time, time);
        }
        //本周,聊天时间显示周几
        else if (TimeUtils.isThisWeek(data.sortTime)) {
            time = TimeUtils.formatDayOfWeek(data.sortTime);
            holder.setText(R.id.tv_time, time);
        }
        //今年
        else if (TimeUtils.isThisYear(data.sortTime)) {
            time = TimeUtils.formatMonthDay(data.sortTime);
            holder.setText(R.id.tv_time, time);
        }
        //更早
        else {
            time = TimeUtils.formatFullDate(data.sortTime);
            holder.setText(R.id.tv_time, time);
        }

    }

    private void bindChatHot(ConversationBaseViewHolder holder, ConversationItem data) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 13526, this, new Object[]{holder, data}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        //12小时内收到的打招呼消息显示红包
        if (shouldShowRedPacket(data.lastMsg)) {
            holder.setVisible(R.id.tv_chathot, false);
            holder.setVisible(R.id.iv_redpacket, true);
        } else {
            holder.setVisible(R.id.iv_redpacket, false);
            //显示聊天热度
            if (data.intimacy >= 1) {
                holder.setText(R.id.tv_chathot, data.intimacy + "℃");
                holder.setVisible(R.id.tv_chathot, true);

            } else {
                holder.setVisible(R.id.tv_chathot, false);
            }
        }

    }

    private boolean shouldShowRedPacket(Msg data) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 13527, this, new Object[]{data}, Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return (Boolean) result.payload;
            }
        }

        // Age is truncated to whole hours: 11 h 59 min gives 11 and shows the packet, 12 h 0 min
        // gives 12 and hides it. Null messages and users whose flag is on never show it.
        return data != null && !MessageHelper.isUserFlagOn() && MessageHelper.isAccost(data) && MessageHelper.isIncoming(data) && (LocaleTimeManager.getInstance().getLocaleTimeOrNow() - TimeUtils.toMillis(data.getCreated())) / 3600000L < 12L;

    }

    private void bindUnread(ConversationBaseViewHolder holder, ConversationItem data) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(2, 13528, this, new Object[]{holder, data}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        if (data.unreadCount > 0) {
            // Counts above 99 are capped in the label, for example 150 shows "99+", while 99 shows
            // "99".
            if (data.unreadCount > 99) {
                holder.setText(R.id.tv_unread, "99+");
            } else {
                holder.setText(R.id.tv_unread, data.unreadCount + "");
            }
            holder.setVisible(R.id.tv_unread, true);
        } else {
            holder.setVisible(R.id.tv_unread, false);
        }
    }

    public static class ConversationBaseViewHolder extends BaseViewHolder {
        public static MethodTrampoline sMethodTrampoline;

        public ConversationBaseViewHolder(View view) {
            super(view);
        }

        /**
         * Loads the URL into the NetworkImageView with that id and returns this holder so calls
         * can be chained.
         */
        public BaseViewHolder setImageUrl(@IdRes int viewId, String url) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1, 13529, this, new Object[]{new Integer(viewId), url}, BaseViewHolder.class);
                if (result.skipCheck && !result.async) {
                    return (BaseViewHolder) result.payload;
                }
            }

            ((NetworkImageView) getView(viewId)).setImage(url);
            return this;
        }

    }

}
