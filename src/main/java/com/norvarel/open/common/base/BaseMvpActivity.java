/*
 * Ties an activity to an MVP presenter. initPresenter asks the subclass's createPresenter for an
 * instance, attaches this activity as its view and calls init, and onDestroy detaches the view
 * after the rest of the teardown. getHostActivity returns the activity itself for the IMvpView
 * contract.
 */
package com.norvarel.open.common.base;

import android.app.Activity;

import com.norvarel.framework.common.mvp.IMvpPresenter;
import com.norvarel.framework.common.mvp.IMvpView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 基类(mvp结构)
 */

public abstract class BaseMvpActivity<P extends IMvpPresenter> extends BaseActivity implements IMvpView {
    /**
     * Consulted at the start of each override here, in the same way as in BaseFragment.
     */
    public static MethodTrampoline sMethodTrampoline;


    /**
     * 日志 TAG 标签
     **/
    private static final String TAG = BaseMvpActivity.class.getSimpleName();
    /**
     * Set by initPresenter. onDestroy calls detachView on it without a null check, so
     * initPresenter must have run before the activity is destroyed.
     */
    protected P presenter;

    @Override
    public void initPresenter() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4801, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A null from createPresenter throws IllegalArgumentException at once. attachView comes
        // before init, so the presenter already has its view when it starts.
        presenter = createPresenter();
        if (presenter == null) {
            throw new IllegalArgumentException("presenter is null");
        }
        presenter.attachView(this);
        presenter.init();
    }

    @Override
    public void onDestroy() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4802, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // detachView runs after super.onDestroy, so the presenter keeps its view through the base
        // teardown.
        super.onDestroy();
        presenter.detachView();
    }

    protected abstract P createPresenter();

    @Override
    public Activity getHostActivity() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4803, this, new Object[0], Activity.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Activity) patchSettings.payload;
            }
        }
        // Without a trampoline override, the host of this view is the activity itself.
        return this;
    }

    public void showLoadingView() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4804, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    public void showEmptyView(String content) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4805, this, new Object[]{content}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    public void showNormalView() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4806, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }

    public void showExceptionView(String content) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 4807, this, new Object[]{content}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
    }
}
