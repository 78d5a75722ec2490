/*
 * Loads profile data from the network and builds the fixed menu rows for the profile screen, then
 * hands both results to a PersonInfoCallback. loadPersonInfo applies a scheduler transformer to
 * the API call and unwraps the response body with ResponseDataMapper. It delivers the result
 * through an anonymous BaseApiCallback, whose subscription is handed to the base presenter so
 * onDestroy can clear it. buildMenu does not touch the network. Each method first consults an
 * optional static MethodTrampoline and may return before doing any of its own work.
 */
package com.norvarel.person.biz.mine;

import android.content.Context;

import com.norvarel.agile.exception.ApiException;
import com.norvarel.open.common.api.ApiClient;
import com.norvarel.open.common.api.BaseApiCallback;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.common.base.mvp.BasePresenter;
import com.norvarel.open.common.model.BaseResponseBean;
import com.norvarel.open.common.rxjava.RxSchedulers;
import com.norvarel.person.R;
import com.norvarel.person.api.PersonApi;
import com.norvarel.person.model.PersonInfoCallback;
import com.norvarel.person.model.PersonInfoModel;
import com.norvarel.person.model.PersonListModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MinePresenter extends BasePresenter {
    /**
     * Hook shared by all instances. When it is null, every method runs its own body. Otherwise it
     * is invoked first, and a result with skipCheck set and async clear ends the method early.
     */
    public static MethodTrampoline sMethodTrampoline;
    private Context context;
    private final String feedbackUrl = "/qukanweb/inapp/feedback/index.html?channel=seafood";

    /**
     * Receives every result. It may be null, and each delivery checks it before calling.
     */
    private PersonInfoCallback view;

    public MinePresenter(PersonInfoCallback view) {
        this.view = view;
        this.context = BaseApplication.getInstance();
    }

    /**
     * Each call starts and subscribes a new request, so repeated calls run side by side and each
     * one may deliver to the view.
     */
    public void loadPersonInfo() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 7385, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        PersonApi api = ApiClient.getInstance().getService(PersonApi.class);
        // The transformer comes before flatMap, so the mapper and the callbacks run downstream of
        // it. flatMap replaces each BaseResponseBean with its data field, which then arrives in
        // onNext as a plain Object.
        api.getPersonInfo().compose(RxSchedulers.observableTransformer())
                .flatMap(ResponseDataMapper.INSTANCE)
                .subscribe(new BaseApiCallback() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onNext(Object o) {
                        // The cast requires the response's data to be a PersonInfoModel; any other
                        // type throws ClassCastException here.
                        onInfoLoaded((PersonInfoModel) o);
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        MethodTrampoline methodTrampoline = sMethodTrampoline;
                        if (methodTrampoline != null) {
                            PatchSettings patchSettings = methodTrampoline.invoke(1, 7389, this, new Object[]{e}, void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                        // The view gets only a bare failure call; the ApiException is not passed
                        // on.
                        if (view != null) {
                            view.onRequestFailed();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        MethodTrampoline methodTrampoline = sMethodTrampoline;
                        if (methodTrampoline != null) {
                            PatchSettings patchSettings = methodTrampoline.invoke(1, 7390, this, new Object[]{disposable}, void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                        // Hands the subscription to the base presenter's collection, which
                        // onDestroy releases through clearDisposables.
                        addDispose(disposable);
                    }

                    public void onInfoLoaded(PersonInfoModel model) {
                        MethodTrampoline methodTrampoline = sMethodTrampoline;
                        if (methodTrampoline != null) {
                            PatchSettings patchSettings = methodTrampoline.invoke(1, 7391, this, new Object[]{model}, void.class);
                            if (patchSettings.skipCheck && !patchSettings.async) {
                                return;
                            }
                        }
                        // A null model is dropped, so in that case the view gets neither a result
                        // nor a failure call.
                        if (model != null && view != null) {
                            view.onPersonInfoLoaded(model);
                        }
                    }
                });
    }

    /**
     * Wraps the response's data in a one-item Observable for flatMap. RxJava 2's just rejects
     * null, so a response with null data becomes an error in the stream instead of reaching
     * onNext.
     */
    static final ObservableSource extractData(BaseResponseBean baseResponseBean) throws Exception {
        return Observable.just(baseResponseBean.data);
    }

    @Override
    public void onDestroy() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 7386, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        clearDisposables();
    }

    /**
     * Runs synchronously and gives the view a new two-item list on each call: a settings row that
     * opens an in-app route, and a help row that opens a web page. Both rows show the arrow
     * drawable on the right.
     */
    public void buildMenu(PersonInfoModel infoModel) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 7387, this, new Object[]{infoModel}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        List<PersonListModel> datas = new ArrayList<>();
        PersonListModel systemListModel1 = new PersonListModel();
        systemListModel1.leftImageUrl = "https://static.app.example/images/icon_person_setting.webp";
        // Titles are literal Chinese strings meaning general settings and help and feedback, not
        // string resources.
        systemListModel1.leftTitle = "通用设置";
        systemListModel1.rightImageResId = R.drawable.icon_person_arrow;
        systemListModel1.jumpUrl = "qt_friend_ship://com.norvarel.friendship/activity/setting";

        PersonListModel systemListModel2 = new PersonListModel();
        systemListModel2.leftImageUrl = "https://static.app.example/images/icon_person_help.webp";
        systemListModel2.leftTitle = "帮助与反馈";
        systemListModel2.rightImageResId = R.drawable.icon_person_arrow;
        systemListModel2.jumpUrl = "https://web.app.example/qukanweb/inapp/feedback/index.html?channel=Cupider.friendship&app_name=Cupider.friendship&chinese_name=\u00e6\u009c\u0089\u00e7\u0088\u00b1";
        datas.add(systemListModel1);
        datas.add(systemListModel2);
        if (view != null) {
            view.onPersonListLoaded(datas);
        }
    }
}
