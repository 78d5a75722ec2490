/*
 * Turns fragment lifecycle callbacks, show/hide changes and user-visible-hint changes into paired
 * onVisible and onInvisible calls, and wraps each inflated layout so touches are reported to
 * onRootTouchEvent. onResume, onPause, setHidden and the hint path each record their flag and then
 * call handleLazyState. handleLazyState checks isVisibleToUser (resumed, hint set, not hidden) and
 * fires a callback only when that combined state crosses over. Hidden and hint changes are pushed
 * down to child AgileFragment instances. Each method first asks the static trampoline, when one is
 * set, and returns its payload instead of running its body when skipCheck is set and async is
 * clear.
 */
package com.norvarel.agile.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.agile.base.callback.FragmentLazyCallback;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Base fragment that turns lifecycle, hidden-state and user-visible-hint changes into one
 * onVisible/onInvisible pair, and wraps the inflated layout in a BaseFragmentRootView so touches
 * reach onRootTouchEvent.
 */
public abstract class AgileFragment extends Fragment implements BaseFragmentRootView.TouchListener, FragmentLazyCallback {

    /**
     * Shared by all instances; while it is null, each method below runs only its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Passed as the context of the root wrapper built in onCreateView.
     */
    protected Activity hostActivity;
    /**
     * The layout inflated from getLayoutId, held as the only child of the wrapper that
     * onCreateView returns.
     */
    protected View contentView;
    /**
     * True between an onVisible and its matching onInvisible; handleLazyState uses it so each
     * callback fires once per crossing rather than on every repeated lifecycle call.
     */
    boolean lazyLoaded = false;
    /**
     * Last value from onHiddenChanged or setHidden, read by isVisibleToUser; a parent can also set
     * it directly through setHidden.
     */
    private boolean hidden = false;
    /**
     * Passed to onVisible and then cleared, so only the first visible crossing after onCreate
     * reports true and, by default, triggers onLazyLoad.
     */
    protected boolean firstLoad = true;
    /**
     * Set in onResume and cleared in onPause, each time before handleLazyState runs, so the
     * visibility check sees the new state.
     */
    private boolean resumed = false;
    /**
     * Set in onDestroyView and cleared in onCreateView; onVisible receives its current value as
     * viewRecreated.
     */
    private boolean viewDestroyed = false;

    /**
     * Created by the first addDisposable and set back to null in onDestroy, so it is null before
     * any subscription is added and after destroy.
     */
    private CompositeDisposable disposables;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 57, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }

        super.onCreate(savedInstanceState);

        // Registration happens after super.onCreate and before the init hooks; onDestroy
        // unregisters only when EventBus reports this instance as registered.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }

        // The flags return to their initial values before initArguments and initData run, so
        // subclass hooks and the first onResume start from a not-yet-visible state.
        lazyLoaded = false;
        hidden = false;
        firstLoad = true;
        viewDestroyed = false;

        // getArguments returns null when no arguments bundle was set, so initArguments must accept
        // null.
        initArguments(getArguments());

        initData(savedInstanceState);

        logLifecycle("onCreate");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 58, this, new Object[]{inflater, container, savedInstanceState}, View.class);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return (View) patch.payload;
            }
        }

        // Inflated with attachToRoot false, so the layout is not added to container; the wrapper
        // built below is returned instead.
        contentView = inflater.inflate(getLayoutId(), container, false);
        logLifecycle("onCreateView");

        BaseFragmentRootView result = new BaseFragmentRootView(hostActivity);
        result.setTouchListener(this);
        // The wrapper fills its parent by default, but copies the content root's width and height
        // when inflation produced layout params, which happens when a container was supplied; e.g.
        // content with match_parent width and wrap_content height gives a wrapper of the same
        // size.
        ViewGroup.LayoutParams param1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams param2 = contentView.getLayoutParams();
        if (param2 != null) {
            param1.width = param2.width;
            param1.height = param2.height;
        }

        result.setLayoutParams(param1);
        result.addView(contentView);
        // Cleared here, so onVisible sees viewRecreated as false once a new view exists.
        viewDestroyed = false;
        return result;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        if (sMethodTrampoline != null) {

            PatchSettings patch = sMethodTrampoline.invoke(1, 59, this, new Object[]{view, savedInstanceState}, Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }

        super.onViewCreated(view, savedInstanceState);
        initView();

        logLifecycle("onViewCreated");
    }

    /**
     * Reads the flag that onResume and onPause set just before they call handleLazyState.
     */
    private boolean isFragmentResumed() {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 60, this, new Object[0], Boolean.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return (boolean) patch.payload;
            }
        }
        return resumed;
    }

    @Override
    public void onDestroyView() {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 61, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }

        super.onDestroyView();
        // Marks the view as gone, so an onVisible delivered before the next onCreateView reports
        // viewRecreated as true.
        viewDestroyed = true;

        logLifecycle("onDestroyView");
    }

    @Override
    public void onResume() {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 62, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }

        super.onResume();
        // Must be set before handleLazyState because isVisibleToUser reads it; e.g. for a shown
        // fragment whose hint is true, onResume then calls onVisible(firstLoad, viewDestroyed).
        resumed = true;

        handleLazyState(true);
        logLifecycle("onResume");
    }

    @Override
    public void onPause() {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 63, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }

        super.onPause();
        // Cleared first, so isVisibleToUser is false and handleLazyState(false) delivers
        // onInvisible if onVisible was delivered earlier.
        resumed = false;
        handleLazyState(false);

        logLifecycle("onPause");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 64, this, new Object[]{hidden}, Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }

        super.onHiddenChanged(hidden);
        // Delegates so that the flag change and the push to children take the same path as direct
        // setHidden calls.
        setHidden(hidden);
        logLifecycle("onHiddenChanged");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 65, this, new Object[]{isVisibleToUser}, Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }

        // super runs first, so getUserVisibleHint already returns the new value when the lazy
        // state is checked.
        super.setUserVisibleHint(isVisibleToUser);
        dispatchUserVisibleHint(isVisibleToUser);
        logLifecycle("setUserVisibleHint");
    }

    /**
     * Applies a hint change to this fragment's lazy state and then recursively to each
     * AgileFragment child, without changing the children's own hints; a child turns visible only
     * if its own hint, resumed and hidden flags allow it. The child walk is skipped when this
     * fragment is not added.
     */
    private void dispatchUserVisibleHint(boolean enable) {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 66, this, new Object[]{enable}, Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }
        handleLazyState(enable);
        if (!isAdded()) {
            return;
        }
        FragmentManager childFm = getChildFragmentManager();
        List<Fragment> childFragments = childFm.getFragments();
        if (childFragments == null) {
            return;
        }
        for (Fragment childFragment : childFragments) {
            if (childFragment instanceof AgileFragment) {
                ((AgileFragment) childFragment).dispatchUserVisibleHint(enable);
            }
        }
    }

    /**
     * Returns false unless a subclass overrides it or the trampoline supplies the payload.
     */
    @Override
    public boolean onBack() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 67, this, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return (boolean) patch.payload;
            }
        }
        return false;
    }

    /**
     * Stores the flag before handleLazyState so isVisibleToUser sees it, then overwrites each
     * child's hidden flag with this value. E.g. hiding a visible parent with a visible child
     * delivers onInvisible to the parent, then setHidden(true) does the same for the child.
     */
    public void setHidden(boolean hidden) {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 68, this, new Object[]{hidden}, Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }

        this.hidden = hidden;
        handleLazyState(!hidden);

        if (!isAdded()) {
            return;
        }
        FragmentManager childFm = getChildFragmentManager();
        List<Fragment> childFragments = childFm.getFragments();
        if (childFragments == null || childFragments.size() <= 0) {
            return;
        }
        for (Fragment childFragment : childFragments) {
            if (childFragment instanceof AgileFragment) {
                AgileFragment childAgile = (AgileFragment) childFragment;
                childAgile.setHidden(hidden);
            }
        }
    }

    /**
     * Acts on edges only. A true state acts only when nothing has been delivered yet and the
     * fragment is now visible; a false state acts only when onVisible was delivered and the
     * fragment is no longer visible. Repeated calls with the same state do nothing, e.g. an
     * onResume after setUserVisibleHint(true) has already delivered onVisible.
     */
    private void handleLazyState(boolean state) {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 69, this, new Object[]{state}, Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }

        if (lazyLoaded) {
            if (state) { //已经加载了,不需要处理

                return;
            } else {
                // A false state alone is not enough: a child that receives a false hint from its
                // parent while its own hint is true, and it is resumed and not hidden, gets no
                // onInvisible.
                if (!isVisibleToUser()) {
                    onInvisible();
                    lazyLoaded = false;
                }
            }
        } else {
            if (state) { //需要处理可见状态
                // A true state alone is not enough: onResume in a fragment whose hint is false
                // does nothing until setUserVisibleHint(true) arrives.
                if (isVisibleToUser()) {
                    onVisible(firstLoad, viewDestroyed);
                    lazyLoaded = true;
                    firstLoad = false;
                }
            } else {
                return;
            }
        }
    }

    public boolean isVisibleToUser() {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 70, this, new Object[0], Boolean.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return (boolean) patch.payload;
            }
        }
        // All three must hold; the hint defaults to true, so a fragment whose hint is never set
        // becomes visible on resume unless hidden.
        return isFragmentResumed() && getUserVisibleHint() && !hidden;
    }

    public void onVisible(boolean firstLoad, boolean viewRecreated) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 71, this, new Object[]{firstLoad, viewRecreated}, Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }
        // By default, loading happens once per creation; viewRecreated is ignored here.
        if (firstLoad) {
            onLazyLoad();
        }
    }

    /**
     * Does nothing beyond the trampoline check; handleLazyState calls it as the counterpart of
     * onVisible.
     */
    public void onInvisible() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 72, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }
    }

    public void addDisposable(Disposable disposable) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 73, this, new Object[]{disposable}, Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }
        // Created lazily, so a fragment that never subscribes allocates no container; after
        // onDestroy, the next add creates a new one.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void clearDisposables() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 74, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }
        if (disposables != null) {
            // clear disposes every added Disposable but leaves the container usable for further
            // adds.
            disposables.clear();
        }
    }

    @Override
    public void onDestroy() {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 75, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }

        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        clearDisposables();
        disposables = null;

        logLifecycle("onDestroy");
    }

    protected void logLifecycle(String info) {

        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 76, this, new Object[]{info}, Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }
        // Each lifecycle step logs its name under the tag fragmentLife.
        Log.i("fragmentLife", "fragment " + (info));
    }

    /**
     * Called by the wrapper for each touch event before normal dispatch; the default does nothing.
     */
    @Override
    public void onRootTouchEvent(MotionEvent event) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 77, this, new Object[]{event}, Void.TYPE);
            if (patch.skipCheck && !patch.async) { // 证明有patch方法并且需要被强制执行,但是没有子线程同步标识
                return;
            }
        }
    }

}
