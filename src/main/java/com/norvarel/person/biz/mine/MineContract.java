package com.norvarel.person.biz.mine;

import com.norvarel.framework.common.mvp.IMvpPresenter;
import com.norvarel.framework.common.mvp.IMvpView;
import com.norvarel.person.model.PersonInfoModel;
import com.norvarel.person.model.PersonListModel;

import java.util.List;

/**
 * Contract pairing a view that shows profile and menu and ends its refresh with a presenter that
 * declares no extra methods.
 */
public interface MineContract {
    interface View extends IMvpView {
        void showPersonInfo(PersonInfoModel infoModel);

        void showMenu(List<PersonListModel> datas);

        void finishRefresh();
    }

    interface Presenter extends IMvpPresenter<View> {

    }
}
