/*
 * Connects SettingActivity to its inflated views. The constructor fills six view fields of the
 * activity from source and attaches a debouncing click listener to six rows, each of which
 * forwards to onViewClicked. unbind reverses that work in the same grouping, clearing the
 * activity's fields and then detaching each listener. The help row is both a field target and a
 * click target, so it is looked up once and used for both. A binding can be cleared only once; a
 * second unbind throws.
 */
package com.norvarel.person.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.person.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; its null value marks the binding as already cleared.
     */
    private SettingActivity target;

    /**
     * These six row views are stored only so unbind can remove their listeners; the listeners
     * capture the activity, so leaving them attached would keep it reachable from the views.
     */
    private View helpView;

    private View accountManagementView;

    private View updateView;

    private View clearCacheView;

    private View loginOutView;

    private View aboutUsView;

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // These writes reach the activity's fields directly, which works because the fields are
        // package-private and both classes share a package.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.tvNewVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_version, "field 'tvNewVersion'", TextView.class);
        target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
        target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tvAbout'", TextView.class);
        // The stub is stored as found; if refreshViews later inflates it, this field still points
        // at the stub, not at the inflated row.
        target.vsH5 = Utils.findRequiredViewAsType(source, R.id.vs_h5, "field 'vsH5'", ViewStub.class);
        // One lookup serves both uses: castView then checks that the same view is a FrameLayout
        // and throws if not, while the untyped view gets the click listener.
        view = Utils.findRequiredView(source, R.id.fl_help, "field 'flHelp' and method 'onViewClicked'");
        target.flHelp = Utils.castView(view, R.id.fl_help, "field 'flHelp'", FrameLayout.class);
        helpView = view;
        // Each listener's doClick first checks its own hook field; when that hook's result says
        // skip, the click never reaches the activity, otherwise the view is handed to
        // onViewClicked, which picks the branch by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 7636, this, new Object[]{clickedView}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                target.onViewClicked(clickedView);
            }
        });
        // The remaining rows have no field of their own in the activity, so only findRequiredView
        // is used; it still throws when an id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.fl_account_management, "method 'onViewClicked'");
        accountManagementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 7637, this, new Object[]{clickedView}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_update, "method 'onViewClicked'");
        updateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 7638, this, new Object[]{clickedView}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_clear_cache, "method 'onViewClicked'");
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 7639, this, new Object[]{clickedView}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_out, "method 'onViewClicked'");
        loginOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 7640, this, new Object[]{clickedView}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_about_us, "method 'onViewClicked'");
        aboutUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View clickedView) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchResult = trampoline.invoke(1, 7641, this, new Object[]{clickedView}, void.class);
                    if (patchResult.skipCheck && !patchResult.async) {
                        return;
                    }
                }
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // When the hook's result says skip, nothing below runs, so the fields and listeners stay
        // in place.
        MethodTrampoline sMethodTrampoline = SettingActivity_ViewBinding.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 7635, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind fail at the check above, even if a step
        // below throws.
        this.target = null;

        // Fields are cleared in the order the constructor set them, then each stored row has its
        // listener removed before the reference is dropped.
        target.textTitle = null;
        target.tvNewVersion = null;
        target.tvCacheSize = null;
        target.tvAbout = null;
        target.vsH5 = null;
        target.flHelp = null;

        helpView.setOnClickListener(null);
        helpView = null;
        accountManagementView.setOnClickListener(null);
        accountManagementView = null;
        updateView.setOnClickListener(null);
        updateView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        loginOutView.setOnClickListener(null);
        loginOutView = null;
        aboutUsView.setOnClickListener(null);
        aboutUsView = null;
    }

    // Hot-patch hook; when set, a patch may replace the body of unbind()
    public static MethodTrampoline sMethodTrampoline;
}
