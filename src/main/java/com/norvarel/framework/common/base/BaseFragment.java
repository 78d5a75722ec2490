/*
 * Provides an abstract base for fragments that inflates its layout once, loads data lazily and
 * keeps subclass state in the arguments bundle. onCreateView inflates and caches rootView on the
 * first call only, then calls initView each time and tries lazyLoad. lazyLoad calls loadData only
 * when a fresh inflation is pending and setUserVisibleHint has marked the fragment visible, so
 * loadData runs at most once per inflation. persistExtras (from onDestroyView and
 * onSaveInstanceState) gathers a Bundle through onSaveExtras and stores it in the arguments under
 * "field_extras"; onActivityCreated reads it back and hands it to onRestoreExtras. Each
 * non-abstract method first checks the shared static sMethodTrampoline and returns early, or
 * returns its payload, when skipCheck is set and async clear.
 */
package com.norvarel.framework.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.model.BaseEvent;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply getLayoutId, initView and loadData; initView runs on every onCreateView, while
 * loadData runs at most once for each inflation of rootView.
 */
public abstract class BaseFragment extends RxFragment {
    // Hot-patch hook; when set, each method may be redirected to patched code
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Set to the host activity in onCreateView, so it is null before the first view is created.
     */
    protected Context context;
    // Set by a subclass that receives bus events between onStart and onStop.
    protected boolean needsEventBus;
    /**
     * Holds the last collected or restored extras; when persistExtras runs with no view present,
     * this earlier bundle is written again unchanged.
     */
    Bundle extras;
    /**
     * Cached across view destruction: onDestroyView does not clear it, so a later onCreateView
     * reuses the same view and skips both prepareLayout and inflation.
     */
    private View rootView;
    private EventBus eventBus = EventBus.getDefault();
    private boolean viewCreated;
    /**
     * Changed only by setUserVisibleHint and starts false, so a lazyLoad from onCreateView does
     * nothing until a true hint has arrived.
     */
    private boolean userVisible;
    /**
     * Set after each fresh inflation and cleared once loadData has run; it stays false when
     * rootView is reused.
     */
    private boolean pendingLazyLoad;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(1, 521, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        super.onActivityCreated(savedInstanceState);
        // The boolean result is ignored; because onActivityCreated follows onCreateView,
        // onRestoreExtras runs after initView has already seen the view.
        restoreArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(1, 522, this, new Object[]{inflater, container, savedInstanceState}, View.class);
            // For this non-void method the payload is cast to View and returned in place of the
            // inflated view.
            if (invocation.skipCheck && !invocation.async)
                return (View) invocation.payload;
        }
        context = getActivity();
        if (rootView == null) {
            prepareLayout();
            // attachToRoot is false, so the container is used only for layout parameters and the
            // fragment manager attaches the view.
            rootView = inflater.inflate(getLayoutId(), container, false);
            pendingLazyLoad = true;
        }
        viewCreated = true;
        // initView runs on every call, including when a cached rootView is returned.
        initView(rootView);
        // Example: if setUserVisibleHint(true) came first, userVisible is true and pendingLazyLoad
        // was just set, so loadData runs here; otherwise it waits for the next true hint.
        lazyLoad();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(1, 524, this, new Object[]{new Boolean(isVisibleToUser)}, Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // userVisible is set to true before lazyLoad runs here, so this call sees the
            // fragment as visible.
            userVisible = true;
            lazyLoad();
            // On the first visible hint after inflation, loadData runs before onUserVisible.
            onUserVisible();
        } else {
            userVisible = false;
            onUserInvisible();
        }
    }

    @Override
    public void onStart() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(1, 528, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        super.onStart();
        // Registration starts in onStart and is undone in onStop and onDestroyView.
        registerEventBus();
    }

    @Override
    public void onStop() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(1, 529, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        super.onStop();
        unregisterEventBus();
    }

    @Override
    public void onDestroyView() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(1, 530, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        super.onDestroyView();
        // persistExtras runs before releaseViews, so onSaveExtras can still read the views before
        // a subclass lets go of them.
        persistExtras();
        releaseViews();
        unregisterEventBus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(1, 532, this, new Object[]{outState}, Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        super.onSaveInstanceState(outState);
        // Extras are written into the arguments bundle rather than outState; the framework keeps
        // arguments when it recreates the fragment, and that is where restoreArguments reads them.
        persistExtras();
    }

    /**
     * View创建成功后要做的事
     */
    protected abstract void initView(View rootView);

    /**
     * 获取布局文件ID
     */
    protected abstract int getLayoutId();

    /**
     * Called only just before the first inflation of rootView; the default is a no-op.
     */
    protected void prepareLayout() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 523, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    protected void onUserVisible() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 525, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    protected void onUserInvisible() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 526, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    protected void releaseViews() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 531, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    private void persistExtras() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(2, 533, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        // New extras are collected only while a view exists; otherwise the previously held bundle
        // is kept.
        if (getView() != null) {
            extras = collectExtras();
        }
        if (extras != null) {
            Bundle extrasBundle = getArguments();
            // With no arguments bundle the extras are not persisted anywhere.
            if (null == extrasBundle) return;
            extrasBundle.putBundle("field_extras", extras);
        }
    }

    private void lazyLoad() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(2, 527, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        // Both conditions are needed: for example, a view inflated while the fragment is hidden
        // leaves pendingLazyLoad true until a true visibility hint calls back in here.
        if (!pendingLazyLoad || !userVisible) {
            return;
        }
        loadData();
        // The flag is cleared only after loadData returns, so if loadData throws, a later call
        // tries again.
        pendingLazyLoad = false;
    }

    /**
     * Returns true only when the arguments hold a non-null bundle under "field_extras"; a missing
     * arguments bundle gives false.
     */
    private boolean restoreArguments() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(2, 534, this, new Object[0], Boolean.TYPE);
            if (invocation.skipCheck && !invocation.async)
                return (Boolean) invocation.payload;
        }
        Bundle extrasBundle = this.getArguments();
        if (null == extrasBundle) return false;
        // Replaces extras even when the key is absent, leaving it null.
        extras = extrasBundle.getBundle("field_extras");
        if (extras != null) {
            restoreExtras();
            return true;
        }
        return false;
    }

    private void restoreExtras() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(2, 535, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        if (null != extras) {
            onRestoreExtras(extras);
        }
    }

    protected void onRestoreExtras(Bundle extras) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 536, this, new Object[]{extras}, Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    /**
     * Builds a new Bundle each time and lets onSaveExtras fill it in.
     */
    private Bundle collectExtras() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(2, 537, this, new Object[0], Bundle.class);
            if (invocation.skipCheck && !invocation.async)
                return (Bundle) invocation.payload;
        }
        Bundle extrasBundle = new Bundle();
        onSaveExtras(extrasBundle);
        return extrasBundle;
    }

    protected void onSaveExtras(Bundle extras) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 538, this, new Object[]{extras}, Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    protected abstract void loadData();

    private void registerEventBus() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(2, 540, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        // EventBus.register throws when the subscriber is already registered, so the isRegistered
        // check lets repeated onStart calls pass safely.
        if (needsEventBus) {
            if (!eventBus.isRegistered(this)) eventBus.register(this);
        }
    }

    private void unregisterEventBus() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(2, 541, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        if (needsEventBus) {
            eventBus.unregister(this);
        }
    }

    /**
     * Delivered on the main thread while registered, that is between onStart and onStop when
     * needsEventBus is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(1, 542, this, new Object[]{event}, Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        // Events that report themselves invalid are dropped before the type switch.
        if (!event.isValid()) return;

        switch (event.type) {
        }
    }

}
