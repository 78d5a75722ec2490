/*
 * Loads the current user's close friends, first from a cached copy in preferences and then from
 * the friend_list endpoint. Each friend becomes a ConversationItem for the list view. Network
 * results replace the list and are cached under the user's id for the next construction, while
 * failures are passed to the fragment's onFail. After binding, each item is enriched with its
 * local chat thread, then the list is sorted and redrawn.
 */
package com.torletor.conversation.closefriends.presenter;

import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.Thread;
import com.brinotia.innotechchat.sdk.SingleChatClient;
import com.norvarel.agile.exception.ApiException;
import com.norvarel.open.common.api.ApiClient;
import com.norvarel.open.common.api.BaseApiCallback;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.rxjava.RxSchedulers;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.torletor.conversation.ConversationListManager;
import com.torletor.conversation.ConversationListView;
import com.torletor.conversation.closefriends.CloseFriendsApi;
import com.torletor.conversation.closefriends.model.CloseFriendModel;
import com.torletor.conversation.closefriends.model.CloseFriendsResponseModel;
import com.torletor.conversation.conversitionlist.model.ConversationItem;
import com.torletor.modle.MatchResultListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;

/**
 * @description 亲密好友presenter
 **/
public class CloseFriendsPresenter extends ConversationListManager {

    private MatchResultListener view;

    public CloseFriendsPresenter(ConversationListView fragment) {
        super(fragment);
        // The fragment must also implement MatchResultListener, otherwise this cast throws
        // ClassCastException.
        this.view = (MatchResultListener) fragment;
        getGiftPreviewText();
    }

    /**
     * Shows cached friends immediately on construction, before the network reply arrives.
     */
    private void getGiftPreviewText() {
        CloseFriendsResponseModel responseModel =
            PreferenceUtils.getParcelable(LoginHelper.getUserId(), "close_friends", CloseFriendsResponseModel.class);
        // An empty cache leaves the list alone and does not call onLoadFinished, so refresh stays
        // off until the network answers.
        if (responseModel == null || responseModel.closeFriendModels == null
            || responseModel.closeFriendModels.size() == 0) return;
        bindData(responseModel);
    }

    /**
     * Closes the screen instead of reloading; the fragment's pull-to-refresh calls onResume
     * instead.
     */
    @Override public void onRefresh() {
        fragment.finishActivity();
    }

    /**
     * Each call fetches the list, unwraps the response data through ResponseDataMapper, applies
     * the shared schedulers and binds the result.
     */
    @Override public void onResume() {
        ApiClient.getInstance()
            .getService(CloseFriendsApi.class)
            .fetchFriendList()
            .flatMap(ResponseDataMapper.INSTANCE)
            .compose(RxSchedulers.observableTransformer())
            .subscribe(new BaseApiCallback() {
                @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {

                }

                @Override public void onNext(Object data) {
                    handleResponse((CloseFriendsResponseModel) data);
                }

                public void handleResponse(CloseFriendsResponseModel closeFriendsModel) {
                    // Cleared first because bindData only appends, so a refetch or an earlier
                    // cached list is replaced rather than duplicated.
                    conversations.clear();
                    bindData(closeFriendsModel);
                    PreferenceUtils.putParcelable(LoginHelper.getUserId(), "close_friends", closeFriendsModel);
                }

                // The path string matches the prefix the fragment checks in onFail.
                @Override public void onApiError(ApiException et) {
                    view.onFail("/v1/chatlove/friend_list", et);
                }
            });
    }

    /**
     * Wraps the response's data in a one-item Observable. A null data makes Observable.just throw,
     * and flatMap turns that into a stream error.
     */
    static final ObservableSource extractData(BaseResponseBean response) throws Exception {
        return Observable.just(response.data);
    }

    /**
     * 绑定数据
     */
    public void bindData(Object data) {
        // Null input, or a model with no friends, still reports onLoadFinished(true) so the
        // fragment enables its pull gestures.
        if (data == null) {
            listView.onLoadFinished(true);
            return;
        }
        CloseFriendsResponseModel closeFriendsModel = (CloseFriendsResponseModel) data;

        ArrayList<CloseFriendModel> chatlist = closeFriendsModel.closeFriendModels;
        if (chatlist == null || chatlist.size() == 0) {
            listView.onLoadFinished(true);
            return;
        }

        // Example: two friends append two items of type 1 with the message detail route. Existing
        // items are kept, so callers clear first when replacing.
        for (CloseFriendModel friendModel : chatlist) {
            ConversationItem item = new ConversationItem();

            item.intimacy = friendModel.chatHot;
            item.headUrl = friendModel.headImag;
            item.name = friendModel.nickName;
            item.route = "qt_friend_ship://com.norvarel.friendship/activity/message_detail";
            item.itemType = 1;
            item.uid = friendModel.uid;

            conversations.add(item);
        }
        // Every path reports noMore as true, since the whole list comes in one response.
        listView.onLoadFinished(true);
        refreshConversations();
    }

    private void refreshConversations() {
        for (ConversationItem item : conversations) {
            Thread thread = SingleChatClient.loadConversation(item.uid);
            // Items without a local chat thread keep only the friend fields before sorting.
            if (thread == null) continue;
            bindThread(item, thread);
        }
        sortConversations();
        listView.refreshList();
    }

    @Override public void onPause() {

    }

    @Override public void onNewMessage(Msg msg) {

    }

    @Override public void onDestroy() {

    }
}
