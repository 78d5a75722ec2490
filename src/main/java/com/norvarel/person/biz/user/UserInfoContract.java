/*
 * Ties the user-info screen together: the Presenter drives a Model, the Model answers through
 * Callback, and the Presenter passes results on to the View. Full profiles and self info arrive as
 * UserInfoModel, the lighter pre-load as UserInformationModel.
 */
package com.norvarel.person.biz.user;

import com.norvarel.framework.common.mvp.IMvpPresenter;
import com.norvarel.framework.common.mvp.IMvpView;
import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.person.model.UserInfoModel;

/**
 * contract
 */
public interface UserInfoContract {

    interface View extends IMvpView {
        void showUserInfo(UserInfoModel model);

        /**
         * May receive null when the pre-load found no user or failed, since the presenter passes
         * the repository's result on unchanged.
         */
        void showUserInfoPre(UserInformationModel model);

        void showUserSelfInfo(UserInfoModel model);
    }

    interface Presenter extends IMvpPresenter<View> {
    }

    /**
     * Data side: each load reports back through Callback; release ends pending work.
     */
    interface Model {
        void loadUserInfo(int userId);

        void loadUserInfoPre(int userId);

        void loadSelfInfo();

        void release();
    }

    interface Callback {
        void onUserInfoLoaded(UserInfoModel model);

        void onUserInfoPreLoaded(UserInformationModel model);

        void onSelfInfoLoaded(UserInfoModel model);
    }
}
