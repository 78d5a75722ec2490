/*
 * Runs a page as a Fragment that ties one model controller to one BaseView. onCreate finds a saved
 * controller under MODEL_KEY in the saved state, the arguments or the activity's intent extras, or
 * else builds one from the intent's data Uri; onCreateView then builds the view, wraps its content
 * in a layout with a tip container and registers the presenter as a model observer. updateView
 * maps the model's status to the content, a tip view, no change or removal of the page, and
 * PresenterHandler calls it for its messages before telling the view. Lifecycle callbacks are
 * forwarded to the view, and several of them remove the page once isModelUnavailable is true. A
 * static MethodTrampoline may answer any method in place of its body, as in the other classes.
 */
package com.norvarel.qukan.mvp.imp;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvarel.qukan.common.R;
import com.norvarel.qukan.mvp.Model;
import com.norvarel.qukan.mvp.ViewProvider;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseView, MC extends BaseModelCtrl> extends Fragment implements Model.ModelTag {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Key under which the model controller is stored as a Parcelable in saved state, arguments or
     * intent extras.
     */
    public static final String MODEL_KEY = BasePresenter.class.getName() + ".Page.Model";

    /**
     * Stays null until onCreateView and whenever createBaseView returns null, so each caller
     * checks it.
     */
    V view;
    MC modelCtrl;
    private PresenterHandler handler;
    private ViewGroup tipContainer;
    private View contentView;
    private ViewProvider helper;
    /**
     * True after a successful onCreateView until onDestroyView; updateView, showTipView and
     * showContent leave the tip alone while it is false.
     */
    private boolean attached;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11210, this, new Object[]{savedInstanceState}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        try {
            // Looks for MODEL_KEY in three places in turn: saved state, then the fragment's
            // arguments, then the activity's intent extras. On a first launch where none of them
            // holds the key, the model comes from createModel with the intent's data Uri.
            Bundle bundle = savedInstanceState;
            if (bundle == null || !bundle.containsKey(MODEL_KEY))
                bundle = getArguments();

            if (bundle == null || !bundle.containsKey(MODEL_KEY))
                bundle = getActivity().getIntent().getExtras();

            if (bundle != null && bundle.containsKey(MODEL_KEY))
                restoreModelState(bundle);
            else
                modelCtrl = createModel(getActivity().getIntent().getData());
        } catch (Exception e) {
            // Any failure, such as createModel rejecting the Uri, removes the page and leaves
            // handler null, which onDestroy checks.
            e.printStackTrace();
            finishPage();
            return;
        }
        // The handler uses the looper of the thread running onCreate and keeps only a weak
        // reference to this presenter.
        handler = new PresenterHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11211, this, new Object[]{inflater, container, savedInstanceState}, View.class);
            if (patch.skipCheck && !patch.async) {
                return (View) patch.payload;
            }
        }
        // Returning null after finishPage leaves the fragment without a view while its removal is
        // pending.
        if (isModelUnavailable()) {
            finishPage();
            return null;
        } else {
            ViewGroup group = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);
            tipContainer = (ViewGroup) group.findViewById(R.id.fragment_base_tip);
            view = createBaseView();
            if (view == null) {
                finishPage();
                return null;
            }
            // A model restored in onCreate came before any view, so the view gets its extras now.
            if (modelCtrl.isRestored())
                view.onCreate(modelCtrl.getExtras());
            // BaseView.createContentView throws IllegalStateException in its own body rather than
            // returning null, so this check matters for overrides and trampoline results.
            contentView = view.createContentView(inflater, container);
            if (contentView == null) {
                finishPage();
                return null;
            }
            // Index 0 puts the content below the tip container in drawing order, and reusing the
            // tip container's layout params gives both the same placement, so a visible tip covers
            // the content area.
            group.addView(contentView, 0, tipContainer.getLayoutParams());
            view.attachContent(contentView);
            attached = true;
            // From here the model can reach this presenter as an observer, holding it only weakly.
            modelCtrl.addObserver(this);
            attached = true;
            // updateView uses this provider to build the tip views for statuses 1, 12, 13 and 14.
            helper = new ViewProvider(getSafeActivity());
            return group;
        }
    }

    @Override
    public void onDestroyView() {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11212, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onDestroyView();
        // Clearing attached first makes later updateView and showTipView calls return without
        // touching views that are being torn down.
        attached = false;
        // This runs even when the view is destroyed again in onDestroy, so BaseView.onDestroy may
        // be called twice. A page that removed itself may have no view or no model.
        if (view != null)
            view.onDestroy();
        // The model controller is destroyed here together with the view, not in onDestroy.
        if (modelCtrl != null)
            modelCtrl.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11213, this, new Object[]{outState}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        saveModelState(outState);
        super.onSaveInstanceState(outState);
    }

    public void saveModelState(Bundle outState) {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11214, this, new Object[]{outState}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // With no model nothing is stored, so the next onCreate falls back to the arguments or the
        // intent.
        if (modelCtrl == null)
            return;

        outState.putParcelable(MODEL_KEY, modelCtrl);
        // The view saves twice, once into the model controller's extras and once into outState
        // itself; with no view only the controller is stored.
        if (view == null)
            return;

        view.onSaveState(modelCtrl.getExtras());
        view.onSaveState(outState);
    }

    public void restoreModelState(Bundle savedInstanceState) {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11215, this, new Object[]{savedInstanceState}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // reloadModel receives the controller read back from the bundle and returns the one this
        // page keeps. During onCreate view is still null, so the view gets the extras later in
        // onCreateView, which checks isRestored.
        modelCtrl = reloadModel((MC) savedInstanceState.getParcelable(MODEL_KEY));
        modelCtrl.markRestored();
        if (view != null)
            view.onCreate(modelCtrl.getExtras());
    }

    @Override
    public void onStart() {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11216, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onStart();
        // A missing model, a model at status 0 or an unusable activity removes the page instead of
        // forwarding the callback; onStart, onResume and onPause all keep this rule.
        if (isModelUnavailable()) {
            finishPage();
            return;
        }
        if (view != null)
            view.onStart();
    }

    @Override
    public void onResume() {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11217, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onResume();
        if (isModelUnavailable()) {
            finishPage();
            return;
        }
        if (view != null)
            view.onResume();
    }

    @Override
    public void onPause() {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11218, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onPause();
        if (isModelUnavailable()) {
            finishPage();
            return;
        }
        if (view != null)
            view.onPause();
    }

    @Override
    public void onStop() {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11219, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onStop();
        // onStop forwards without checking the model, so the view gets it even while the page is
        // being removed.
        if (view != null)
            view.onStop();
    }

    @Override
    public void onDestroy() {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11220, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onDestroy();
        if (view != null)
            view.onDestroy();

        // Passing null drops every pending message and callback, so none reaches updateView after
        // the fragment is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11221, this, new Object[]{savedInstanceState}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onActivityCreated(savedInstanceState);
        if (isModelUnavailable()) {
            finishPage();
            return;
        }
    }

    /**
     * Final, so subclasses cannot override it; it only applies the same removal check after the
     * framework restores view state.
     */
    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(17, 11222, this, new Object[]{savedInstanceState}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onViewStateRestored(savedInstanceState);
        if (isModelUnavailable()) {
            finishPage();
            return;
        }
    }

    protected void updateView() {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 11223, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Nothing happens without a usable activity or before onCreateView has finished, so a
        // status change that arrives early shows only on a later call.
        if (getSafeActivity() == null)
            return;

        if (!attached)
            return;

        int status = modelCtrl.getStatus();
        // A view from getStatusView takes priority over the built-in handling of every status,
        // including 0 and 2.
        View content = getStatusView(status);

        if (content != null) {
            showTipView(content);
            return;
        }
        // For example status 2 hides the tip and shows the content, status 1 shows
        // helper.createView() as the tip, status 0 removes the page, and an unlisted value such as
        // 3 removes it as well.
        switch (status) {
            case 0: {
                finishPage();
                break;
            }
            case 1: {
                showTipView(helper.createView());
                break;
            }
            case 2: {
                showContent();
                break;
            }
            // these statuses leave the current view as it is
            case 11:
            case 15:
            case 16:
            case 17: {
                break;
            }
            case 12: {
                showTipView(helper.createViewFor(null));
                break;
            }
            case 13: {
                showTipView(helper.createViewWithPresenter(null, this));
                break;
            }
            case 14: {
                showTipView(helper.bindView(null, this));
                break;
            }
            default: {
                finishPage();
            }
        }
    }

    private void showContent() {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 11225, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The content becomes visible even when detached, but the tip is hidden and the view told
        // only while attached. Through PresenterHandler's message 2 at status 2, onModelReady runs
        // twice: once here and once in the handler.
        contentView.setVisibility(View.VISIBLE);
        if(!attached)
            return;
        showTipView(null);
        if (view != null)
            view.onModelReady();
    }

    /**
     * Returns null by default, which lets updateView fall back to its switch; a subclass overrides
     * it to supply its own view for a status.
     */
    @Nullable
    public View getStatusView(@Model.ModelStatus.Constraint int status) {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11224, this, new Object[]{status}, View.class);
            if (patch.skipCheck && !patch.async) {
                return (View) patch.payload;
            }
        }
        return null;
    }

    protected final void showTipView(View child) {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(20, 11226, this, new Object[]{child}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Before onCreateView builds both containers, or after onDestroyView, the call is ignored.
        if (tipContainer == null || contentView == null)
            return;

        if (!attached)
            return;

        // A null child means show the content and hide the tip container.
        if (child == null) {
            tipContainer.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            boolean exits = false;
            int count = tipContainer.getChildCount();
            // Compares by identity, so showing the same tip view again only toggles visibility
            // instead of removing and re-adding it; a different view replaces all current children
            // and is centred.
            for (int index = 0; index < count; index++) {
                if (tipContainer.getChildAt(index) == child) {
                    exits = true;
                    break;
                }
            }
            if (!exits) {
                tipContainer.removeAllViews();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                tipContainer.addView(child, layoutParams);
            }
            tipContainer.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);

        }
    }

    public boolean isModelUnavailable() {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11227, this, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        // For example a controller at status 2 in a finishing activity still counts as
        // unavailable, because getSafeActivity returns null.
        return modelCtrl == null || modelCtrl.getStatus() == 0 || getSafeActivity() == null;
    }

    public void finishPage() {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11228, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Removes only this fragment, not the activity; commitAllowingStateLoss lets this run
        // after the state has been saved, but then the removal is not part of that saved state.
        getFragmentManager().beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
    }

    @Nullable
    public Activity getSafeActivity() {
        MethodTrampoline sMethodTrampoline = BasePresenter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11229, this, new Object[0], Activity.class);
            if (patch.skipCheck && !patch.async) {
                return (Activity) patch.payload;
            }
        }
        // Returns null for a missing, finishing or restricted activity, and on API 17 or later
        // also for a destroyed one.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isRestricted())
            return null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A Throwable from isDestroyed is printed and the activity is still returned.
            try {
                if (activity.isDestroyed())
                    return null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return activity;
    }


    /**
     * Called only when no saved controller is found; a thrown exception is caught in onCreate and
     * removes the page.
     */
    protected abstract MC createModel(Uri srcUri) throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * Receives the controller read back from the bundle under MODEL_KEY; the result becomes
     * modelCtrl and is marked restored.
     */
    protected abstract MC reloadModel(MC modelCtrl);

    /**
     * Returning null makes onCreateView remove the page.
     */
    protected abstract V createBaseView();

    /**
     * Holds the presenter weakly, so pending messages do not keep a destroyed fragment reachable.
     */
    private static class PresenterHandler extends Handler {
        public static MethodTrampoline sMethodTrampoline;
        WeakReference<? extends BasePresenter<?, ?>> presenterRef;

        private PresenterHandler(BasePresenter<?, ?> presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void dispatchMessage(Message msg) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 11232, this, new Object[]{msg}, void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            BasePresenter<?, ?> presenter = presenterRef.get();
            // Messages are dropped once the presenter is collected or has no view.
            if (presenter == null || presenter.view == null)
                return;

            // Message 1 refreshes the page and passes msg.obj, which must be a
            // Model.ModelChangeEvent, to onModelChanged; message 2 refreshes and calls
            // onModelReady.
            switch (msg.what) {
                case 1: {
                    presenter.updateView();
                    presenter.view.onModelChanged((Model.ModelChangeEvent) msg.obj);
                    break;
                }
                case 2: {
                    presenter.updateView();
                    presenter.view.onModelReady();
                    break;
                }
                // Any other what value returns here, so super.dispatchMessage, and with it the
                // message's callback or handleMessage, never runs for it.
                default:
                    return;
            }
            // Only messages 1 and 2 reach the default dispatch, which runs the message's callback
            // or else handleMessage.
            super.dispatchMessage(msg);
        }
    }
}
