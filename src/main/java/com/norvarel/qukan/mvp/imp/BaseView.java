/*
 * Provides the default view side of a page: createContentView builds the content from a layout id
 * or from getContentView, and the lifecycle methods that BasePresenter forwards do nothing unless
 * overridden. BasePresenter calls createContentView and then attachContent in onCreateView, and
 * onModelReady whenever it shows the content. Each method except onModelReady first lets a static
 * MethodTrampoline, when set, supply its result.
 */
package com.norvarel.qukan.mvp.imp;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qukan.mvp.PresenterLifecycle;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public abstract class BaseView<P extends BasePresenter> implements PresenterLifecycle {
    /**
     * Checked at the start of each method with a body; while it is null every method runs its own
     * code.
     */
    public static MethodTrampoline sMethodTrampoline;

    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        MethodTrampoline sMethodTrampoline = BaseView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11233, this, new Object[]{inflater, container}, View.class);
            if (patch.skipCheck && !patch.async) {
                return (View) patch.payload;
            }
        }
        // A positive id is inflated without attaching to the container, because BasePresenter adds
        // the result to its own layout and it must not already have a parent; zero or a negative
        // id falls back to getContentView.
        int layoutId = getLayoutId();

        if (layoutId > 0) {
            return inflater.inflate(layoutId, container, false);
        } else {
            View contentView = getContentView();

            if (contentView == null) {
                // A subclass must give either a positive layout id or a non-null getContentView;
                // otherwise onCreateView fails with this exception.
                throw new IllegalStateException("contentView by 'getContentView()' is null ");
            }

            return contentView;
        }
    }

    /**
     * Called after the content has been added to the presenter's layout; it does nothing by
     * default.
     */
    public void attachContent(View view) {
        MethodTrampoline sMethodTrampoline = BaseView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11234, this, new Object[]{view}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    /**
     * Called each time the presenter shows the content because the model is ready. By default it
     * does nothing.
     */
    public void onModelReady() {
    }

    /**
     * Returns null by default, so only a subclass with a positive layout id can leave it as it is.
     */
    public View getContentView() {
        MethodTrampoline sMethodTrampoline = BaseView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11235, this, new Object[0], View.class);
            if (patch.skipCheck && !patch.async) {
                return (View) patch.payload;
            }
        }
        return null;
    }

    /**
     * BasePresenter forwards onStart, onResume and onPause only while its model is available, but
     * onStop whenever a view exists.
     */
    public void onStart() {
        MethodTrampoline sMethodTrampoline = BaseView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11240, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    public void onResume() {
        MethodTrampoline sMethodTrampoline = BaseView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11241, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    public void onPause() {
        MethodTrampoline sMethodTrampoline = BaseView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11242, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    public void onStop() {
        MethodTrampoline sMethodTrampoline = BaseView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11243, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    /**
     * Reached from both onDestroyView and onDestroy of the presenter; the default does nothing, so
     * repeated calls change nothing here.
     */
    public void onDestroy() {
        MethodTrampoline sMethodTrampoline = BaseView.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 11244, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }
}
