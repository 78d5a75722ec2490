/*
 * Provides an abstract base for activities. onCreate inflates the layout from getLayoutId when it
 * is positive, stores the activity as context, then calls initData, initView and initListener in
 * that order. finish calls releaseResources and then unregisterEventBus. Each non-abstract method
 * first reads the shared static sMethodTrampoline; if one is installed and its PatchSettings has
 * skipCheck set and async clear, the method returns at once without running its body. BaseEvent
 * bus posts reach onBaseEvent and are passed on to handleEvent.
 */
package com.norvarel.framework.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.model.BaseEvent;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.trello.rxlifecycle2.components.RxActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基类Activity
 */

public abstract class BaseActivity extends RxActivity {
    // Hot-patch hook; when set, each method may be redirected to patched code
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Assigned this in onCreate after the layout is set, so it is null until then; subclasses can
     * rely on it from initData onward.
     */
    protected Context context;
    private boolean eventBusRegistered;
    /**
     * Holds the view inflated with a null parent in onCreate; it stays null when getLayoutId
     * returns zero or less, and that null is what initView receives.
     */
    private View contentView;
    private EventBus eventBus = EventBus.getDefault();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            // Arguments are passed boxed in an Object array, with Void.TYPE as the expected return
            // type.
            PatchSettings invocation = mt.invoke(4, 492, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        // getLayoutId is called twice, so it should return the same value each time; a value of
        // zero or less skips both inflation and setContentView.
        if (getLayoutId() > 0) {
            contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
            setContentView(contentView);
        }
        context = this;
        // initData runs before initView, and initListener runs last, so a subclass can use loaded
        // data when building views and can attach listeners to views that already exist.
        initData();
        initView(contentView);
        initListener();
    }

    @Override
    protected void onStart() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 493, this, new Object[0], Void.TYPE);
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
            PatchSettings invocation = mt.invoke(4, 494, this, new Object[0], Void.TYPE);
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
            PatchSettings invocation = mt.invoke(1, 495, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        // Cleanup runs straight after super.finish, ahead of onDestroy; in this class
        // releaseResources is reached only through finish, so an activity destroyed without finish
        // never calls it.
        super.finish();
        releaseResources();
        unregisterEventBus();
    }

    @Override
    protected void onDestroy() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 496, this, new Object[0], Void.TYPE);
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
            PatchSettings invocation = mt.invoke(1, 497, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        super.onLowMemory();
        // After the framework handler runs, the low-memory signal is forwarded to the object
        // returned by App.get().
        App.get().onLowMemory();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View contentView);

    protected void initData() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 498, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    protected void initListener() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 499, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    /**
     * Receives every BaseEvent delivered to onBaseEvent; the default body does nothing beyond the
     * hook check.
     */
    protected void handleEvent(BaseEvent event) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 500, this, new Object[]{event}, Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    protected void releaseResources() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(4, 501, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
    }

    private void unregisterEventBus() {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(2, 504, this, new Object[0], Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        // While eventBusRegistered is false the bus is not called at all.
        if (!eventBusRegistered) {
            return;
        }
        eventBus.unregister(this);
    }

    /**
     * EventBus calls this on the main thread, and only while this object is registered with the
     * bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(BaseEvent event) {
        MethodTrampoline mt = sMethodTrampoline;
        if (mt != null) {
            PatchSettings invocation = mt.invoke(1, 505, this, new Object[]{event}, Void.TYPE);
            if (invocation.skipCheck && !invocation.async) {
                return;
            }
        }
        handleEvent(event);
        switch (event.type) {
        }
    }

}
