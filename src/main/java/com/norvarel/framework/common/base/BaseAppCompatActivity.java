/*
 * Provides an abstract base for AppCompat activities that works like the plain activity base.
 * onCreate passes the layout id from getLayoutId straight to setContentView when it is positive,
 * stores context, then runs initData, initView and initListener in that order. Here initView takes
 * no view and defaults to a no-op. finish calls releaseResources, then unregisterEventBus. Each
 * non-abstract method first checks the shared static sMethodTrampoline and returns early when the
 * PatchSettings it gets back has skipCheck set and async clear. BaseEvent posts reach onBaseEvent
 * and are handed to handleEvent.
 */
package com.norvarel.framework.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.model.BaseEvent;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基类Activity
 */

public abstract class BaseAppCompatActivity extends RxAppCompatActivity {
    // Hot-patch hook; when set, each method may be redirected to patched code
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Set to this in onCreate after setContentView; it is null until then and available to
     * initData, initView and initListener.
     */
    protected Context context;
    /**
     * Checked by unregisterEventBus; when false, finish makes no call to the bus.
     */
    private boolean eventBusRegistered;
    private EventBus eventBus = EventBus.getDefault();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            // The saved-state bundle is passed boxed in an Object array, with Void.TYPE as the
            // expected return type.
            PatchSettings invocation = mt.invoke(4, 506, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        // getLayoutId is read twice and should be stable; zero or less means no content view is
        // set here.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        context = this;
        // initData precedes initView, so view setup can use loaded data; initListener runs last,
        // once the views exist.
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 507, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 508, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        super.onStop();
    }

    @Override
    public void finish() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(1, 509, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        // Resources are released and the bus unregistered right after super.finish, before
        // onDestroy; an activity destroyed without finish skips both steps in this class.
        super.finish();
        releaseResources();
        unregisterEventBus();
    }

    @Override
    protected void onDestroy() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 510, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(1, 511, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        super.onLowMemory();
        // After the framework handler, the signal is forwarded to the object returned by
        // App.get().
        App.get().onLowMemory();
    }

    protected abstract int getLayoutId();

    protected void initData() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 512, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    /**
     * Unlike an abstract hook, this default does nothing beyond the hook check, so a subclass
     * without views need not override it.
     */
    protected void initView() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 513, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    protected void initListener() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 514, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    /**
     * Called by onBaseEvent for every delivered BaseEvent, before the type switch; the default is
     * a no-op.
     */
    protected void handleEvent(BaseEvent event) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 515, this, new Object[]{event}, Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    /**
     * Reached only from finish, after super.finish; the default is a no-op.
     */
    protected void releaseResources() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 516, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    private void unregisterEventBus() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(2, 519, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        // Skips the bus call unless the flag reports this activity as registered.
        if (!eventBusRegistered) {
            return;
        }
        eventBus.unregister(this);
    }

    /**
     * EventBus delivers here on the main thread, and only while this object is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(BaseEvent event) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(1, 520, this, new Object[]{event}, Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        handleEvent(event);
        switch (event.type) {
        }
    }

}
