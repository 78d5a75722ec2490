/*
 * Sits between PersonFragment and a MinePresenter business object: it starts loads, receives
 * results as a PersonInfoCallback and pushes them to the attached view. refreshIfVisible asks
 * business.loadPersonInfo to fetch, and results come back through the callback methods here. A
 * loaded model fills the header and then goes to buildMenu, while the menu list reaches the view
 * through onPersonListLoaded. Every method first offers its call to sMethodTrampoline when one is
 * set, and returns early when the result has skipCheck set and async clear.
 */
package com.norvarel.person.presenter;

import android.app.Activity;

import com.norvarel.framework.common.mvp.BasePresenter;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.person.biz.mine.MineContract;
import com.norvarel.person.biz.mine.MinePresenter;
import com.norvarel.person.model.PersonInfoCallback;
import com.norvarel.person.model.PersonInfoModel;
import com.norvarel.person.model.PersonListModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

/**
 * My Fragment 的 Presenter。
 */
public class PersonPresenter extends BasePresenter<MineContract.View> implements MineContract.Presenter, PersonInfoCallback {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Null until initBusiness runs; refreshIfVisible checks for it, so a refresh before
     * initBusiness does nothing.
     */
    private MinePresenter business;

    @Override
    public void initBusiness() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7585, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The business object receives this presenter as its callback and reports results back to
        // it.
        business = new MinePresenter(this);
    }

    public void refreshIfVisible(Activity hostActivity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7586, this, new Object[]{hostActivity}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Login is checked here as well as in PersonFragment.loadData, so a direct call is guarded
        // too.
        if (LoginHelper.checkLoginAndRedirect(hostActivity, false) && business != null) {
            business.loadPersonInfo();
        }
    }

    @Override
    public void onRequestFailed() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7587, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The refresh is ended only while a view is attached.
        if (isViewAttached()) {
            getView().finishRefresh();
        }
    }

    @Override
    public void onPersonInfoLoaded(PersonInfoModel items) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7588, this, new Object[]{items}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The header is filled before buildMenu runs; showPersonInfo also ends the refresh.
        if (isViewAttached() && items != null) {
            getView().showPersonInfo(items);
            business.buildMenu(items);
        }
    }

    @Override
    public void onPersonListLoaded(List<PersonListModel> items) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7589, this, new Object[]{items}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        getView().showMenu(items);
    }

    @Override
    public void detachView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7590, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Releases the business object when the fragment is destroyed.
        if (business != null) {
            business.onDestroy();
        }
    }
}
