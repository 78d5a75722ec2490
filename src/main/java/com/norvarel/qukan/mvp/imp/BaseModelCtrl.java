/*
 * Holds a page model's status, extras and restored flag, and keeps its observers through weak
 * references so that registering does not keep an observer alive. addObserver checks the live
 * observers and appends a new reference under the object's own lock, and the list is created
 * lazily by getLiveObservers or getObserverRefs. markRestored is called once the model has been
 * rebuilt from saved state, and destroy runs onDestroyModel, which does nothing here. Every method
 * except isRestored first asks the static MethodTrampoline, when one is set; if its settings have
 * skipCheck set and async clear, the payload (or nothing, for void methods) is returned instead of
 * running the body.
 */
package com.norvarel.qukan.mvp.imp;

import android.os.Bundle;
import android.os.Parcelable;

import com.norvarel.qukan.mvp.Model;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseModelCtrl<M extends Parcelable> implements Parcelable, Model {
    /**
     * Shared by all instances; while it is null every method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    private int status;
    private transient Bundle extras;
    private M model;
    /**
     * Set by markRestored and never cleared; BasePresenter reads it in onCreateView to decide
     * whether the view must be given the extras then.
     */
    private boolean restored;

    /**
     * Weak references only: an observer that is garbage-collected drops out of getLiveObservers,
     * but its cleared reference stays in this list.
     */
    private transient List<WeakReference<ModelTag>> observers;

    public int getStatus() {
        MethodTrampoline sMethodTrampoline = BaseModelCtrl.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11191, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        return status;
    }

    public Bundle getExtras() {
        MethodTrampoline sMethodTrampoline = BaseModelCtrl.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11192, this, new Object[0], Bundle.class);
            if (patch.skipCheck && !patch.async) {
                return (Bundle) patch.payload;
            }
        }
        return extras;
    }

    public void markRestored() {
        MethodTrampoline sMethodTrampoline = BaseModelCtrl.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11195, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.restored = true;
    }

    public boolean isRestored() {
        return restored;
    }

    public void destroy() {
        MethodTrampoline sMethodTrampoline = BaseModelCtrl.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11199, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        onDestroyModel();
    }

    public void addObserver(ModelTag observer) {
        MethodTrampoline sMethodTrampoline = BaseModelCtrl.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11202, this, new Object[]{observer}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // getLiveObservers and getObserverRefs lock the same monitor; Java monitors are reentrant,
        // so the nesting cannot deadlock, and holding the lock across the check and the add keeps
        // two threads from registering the same observer twice. A null observer is ignored.
        synchronized (this) {
            if (observer != null && !getLiveObservers().contains(observer))
                getObserverRefs().add(new WeakReference<>(observer));
        }
    }

    private List<ModelTag> getLiveObservers() {
        MethodTrampoline sMethodTrampoline = BaseModelCtrl.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 11204, this, new Object[0], List.class);
            if (patch.skipCheck && !patch.async) {
                return (List) patch.payload;
            }
        }
        // Builds a fresh list of strong references, so callers can iterate it without the lock;
        // for example two registered observers of which one was collected yield a list of one.
        List<ModelTag> list = new ArrayList<>();
        synchronized (this) {
            if (observers == null)
                observers = new ArrayList<>();

            for (WeakReference<ModelTag> ref : observers) {
                ModelTag tag = ref.get();
                if (tag == null)
                    continue;
                list.add(tag);
            }
        }
        return list;
    }

    private List<WeakReference<ModelTag>> getObserverRefs() {
        MethodTrampoline sMethodTrampoline = BaseModelCtrl.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 11205, this, new Object[0], List.class);
            if (patch.skipCheck && !patch.async) {
                return (List) patch.payload;
            }
        }
        synchronized (this) {
            if (observers == null)
                observers = new ArrayList<>();

            // Returns the backing list itself, not a copy, so callers that change it should hold
            // the same lock, as addObserver does.
            return observers;
        }
    }

    /**
     * Does nothing by default; destroy calls it, so a subclass can put its cleanup here.
     */
    public void onDestroyModel() {
        MethodTrampoline sMethodTrampoline = BaseModelCtrl.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11197, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }
}
