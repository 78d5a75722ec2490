/*
 * Declares the contracts for the message detail screen: a view that receives unread text,
 * intimacy, diamond counts, message lists and user profiles; an interactor that loads profiles and
 * chat details and sends gifts; and a callback through which the interactor returns what it
 * loaded.
 */
package com.norvarel.notification.messageDetail.task;

import com.norvarel.framework.common.mvp.IMvpPresenter;
import com.norvarel.framework.common.mvp.IMvpView;
import com.norvarel.notification.messageDetail.MessageDetailModel;
import com.norvarel.notification.messageDetail.model.ChatFriendModel;
import com.norvarel.open.common.base.mvp.Presenter;
import com.norvarel.open.common.model.GiftModel;
import com.norvarel.open.common.model.user.UserInformationModel;

import java.util.List;

public interface MessageDetailContract {

    interface MessageDetailPresenter extends IMvpPresenter {
    }

    interface MessageDetailView extends IMvpView {

        void setUnreadText(String unreadText);

        void updateIntimacy(String text);

        void updateDiamondsNum(int diamonds, int minDiamonds);

        /**
         * updateMessageList takes a whole list, while receiveMessageAndUpdateList and
         * sendMessageAndUpdateList each take a single model.
         */
        void updateMessageList(List<MessageDetailModel> messageDetailList);

        void receiveMessageAndUpdateList(MessageDetailModel data);

        void showFriendInformation(UserInformationModel userInformationModel);

        void setOneSelfUserInfo(UserInformationModel userInformationModel);

        void sendMessageAndUpdateList(MessageDetailModel model);
    }

    interface MessageDetailInteractor extends Presenter {

        void loadSelfInfo();

        void loadFriendInfo(String uid);

        void sendGift(String friendUid, GiftModel giftModel, String message);

        void loadChatFriend(String uid);
    }

    /**
     * MessageDetailInteractorImpl calls these methods in two cases: the profile methods with the
     * first user of a non-empty list, and onChatFriendLoaded with a model whose uid has been
     * filled in when the server left it empty.
     */
    interface FriendInfoCallback {

        void onFriendInfoLoaded(UserInformationModel userInformationModel);

        void onChatFriendLoaded(ChatFriendModel chatFriendModel);

        void onSelfInfoLoaded(UserInformationModel userInformationModel);
    }

}
