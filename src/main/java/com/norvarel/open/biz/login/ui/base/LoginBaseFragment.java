/*
 * Base fragment for login screens that inflates its layout once, keeps it across view recreation,
 * loads data lazily and carries subclass state through its arguments Bundle. loadData runs the
 * first time the activity has been created and the fragment is visible to the user;
 * setUserVisibleHint and onActivityCreated each try it. When state is saved or the view is
 * destroyed, saveExtras fills a fresh Bundle that is stored in the arguments under "field_extras".
 * onActivityCreated reads it back through onRestoreExtras, or calls initDefaults when nothing was
 * stored. Every method first consults the static trampoline and returns early when it answers with
 * skipCheck set and async clear.
 */
package com.norvarel.open.biz.login.ui.base;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qukan.patch.MethodTrampoline;

import org.greenrobot.eventbus.EventBus;

public abstract class LoginBaseFragment extends Fragment{
    // Hot-patch hook; when set, it may take over the methods below.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Host activity set in onAttach; both overloads require a LoginBaseActivity.
     */
    protected LoginBaseActivity activity;
    /**
     * State Bundle passed between saveExtras, onRestoreExtras and the arguments; null until one of
     * them sets it.
     */
    Bundle extras;
    /**
     * Kept after onDestroyView, so a later onCreateView reuses the same view tree instead of
     * inflating again.
     */
    public View contentView;

    @Override
    public void onAttach(Activity activity) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4257, this, new Object[]{activity}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onAttach(activity);
        // A host of another type fails here with a RuntimeException, whereas onAttach(Context)
        // fails with a ClassCastException on its direct cast.
        if (activity instanceof LoginBaseActivity) {
            this.activity = (LoginBaseActivity) activity;
        } else {
            throw new RuntimeException(activity.toString() + "must extends LoginBaseActivity!");
        }

    }

    @Override
    public void onAttach(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4258, this, new Object[]{context}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onAttach(context);
        activity = (LoginBaseActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4259, this, new Object[]{savedInstanceState}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onActivityCreated(savedInstanceState);
        // hasExtras both checks and restores: when the arguments hold saved extras it calls
        // onRestoreExtras, so initDefaults runs only when nothing was saved.
        if (!hasExtras()) {
            initDefaults();
        }
        // Must be set before tryLoadData, which will not load until it is true.
        activityCreated = true;
        tryLoadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4260, this,
                    new Object[]{inflater, container, savedInstanceState}, View.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (View) patchResult.payload;
            }
        }
        int resourceId = getContentLayoutId();
        // Zero is not a valid resource id, so creation stops with an exception instead of
        // inflating nothing.
        if (resourceId == 0) {
            throw new IllegalArgumentException("setContentViewLayoutId() returned 0, which is not allowed");
        }
        // The first call inflates without attaching and calls initView once. Later calls reuse
        // contentView and detach it from its old parent, since a view cannot be added to a second
        // parent.
        if (contentView == null) {
            contentView = inflater.inflate(resourceId, container, false);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        return contentView;
    }

    private boolean activityCreated;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4261, this, new Object[]{isVisibleToUser}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
        tryLoadData();
    }

    private boolean loaded;

    private void tryLoadData() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 4262, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Example: in a pager, setUserVisibleHint(true) may arrive before onActivityCreated;
        // activityCreated is still false, so nothing loads, and the later onActivityCreated call
        // does the load. loaded is never reset, so loadData runs at most once per instance.
        if (getUserVisibleHint() && activityCreated && !loaded) {
            loadData();
            loaded = true;

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4264, this, new Object[]{outState}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onSaveInstanceState(outState);
        // Extras are persisted on both paths, state saving and view teardown, so either one leaves
        // them in the arguments.
        persistExtras();
    }

    @Override
    public void onDestroyView() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4265, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onDestroyView();
        persistExtras();
    }


    /**
     * Empty hook for subclasses, called from onActivityCreated only when no saved extras were
     * found.
     */
    protected void initDefaults() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 4263, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }


    @LayoutRes
    protected abstract int getContentLayoutId();

    @UiThread
    protected abstract void loadData();

    @UiThread
    protected abstract void initView();



    @Override
    public void onDestroy() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4266, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onDestroy();
        // Subclasses may register with EventBus; the isRegistered check lets this also run for
        // those that did not.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        System.gc();
    }

    private void persistExtras() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 4267, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // With no view there is nothing new to collect, so the last extras, possibly restored
        // earlier, are written back instead.
        if (getView() != null) {
            extras = collectExtras();
        }
        if (extras != null) {
            Bundle arguments = getArguments();
            // With no arguments Bundle the extras stay only in the field and are lost with the
            // instance.
            if (arguments != null) {
                arguments.putBundle("field_extras", extras);
            }
        }
    }

    private boolean hasExtras() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 4268, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        extras = arguments.getBundle("field_extras");
        if (extras != null) {
            restoreExtras();
            return true;
        }
        return false;
    }

    private void restoreExtras() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 4269, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (extras != null) {
            onRestoreExtras(extras);
        }
    }

    /**
     * Empty hook that receives the Bundle saveExtras filled during an earlier view lifecycle.
     */
    protected void onRestoreExtras(Bundle extras) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 4270, this, new Object[]{extras}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    private Bundle collectExtras() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 4271, this, new Object[0], Bundle.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Bundle) patchResult.payload;
            }
        }
        Bundle extras = new Bundle();
        saveExtras(extras);
        return extras;
    }

    /**
     * Empty hook: subclasses write their state into the given fresh Bundle, which then replaces
     * any earlier extras.
     */
    protected void saveExtras(Bundle extras) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 4272, this, new Object[]{extras}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
    }

    @Override
    public void onResume() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4273, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4274, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4275, this, new Object[]{hidden}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onHiddenChanged(hidden);
    }

}
