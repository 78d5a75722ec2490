/*
 * Binds PersonHeadView's child views for ButterKnife. The constructor finds each required child in
 * the source view and casts it into the matching PersonHeadView field. For clickable views it also
 * installs a debouncing listener whose doClick calls onViewClicked, and it keeps those views in
 * its own fields so unbind can detach them. unbind reverses this: it drops the target, clears the
 * target's view fields and removes every listener, and a second call throws. Each listener and
 * unbind first pass through the static patch hook.
 */
package com.norvarel.person.head;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.norvarel.person.R;
import com.norvarel.person.view.PersonHeadLinearLayout;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.view.CircleImageView;

public class PersonHeadView_ViewBinding implements Unbinder {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Non-null from construction until unbind, which uses a null value here to detect a repeated
     * call.
     */
    private PersonHeadView target;

    /**
     * Held only so unbind can remove the click listeners installed on these views; rlHeadView has
     * no matching field on the target.
     */
    private View imgHeadView;
    private View tvPersonNameView;
    private View tvAllGoldView;
    private View tvTodayGoldView;
    private View tvReadTimeView;
    private View llPersonGoldView;
    private View llPersonImportanceView;
    private View rlHeadView;

    @UiThread
    public PersonHeadView_ViewBinding(PersonHeadView target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the click method, so a failure message points
        // at everything that needed this id.
        view = Utils.findRequiredView(source, R.id.img_head, "field 'imgHead' and method 'onViewClicked'");
        target.imgHead = Utils.castView(view, R.id.img_head, "field 'imgHead'", CircleImageView.class);
        imgHeadView = view;
        // Every listener here ends in the same onViewClicked, which tells the views apart by id;
        // the anonymous classes capture the constructor's target argument, not the field that
        // unbind clears.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    // Only skipCheck true with async false keeps the tap from reaching
                    // onViewClicked; the argument array carries the clicked view.
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7534, this, new Object[]{p0}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_person_name, "field 'tvPersonName' and method 'onViewClicked'");
        target.tvPersonName = Utils.castView(view, R.id.tv_person_name, "field 'tvPersonName'", TextView.class);
        tvPersonNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7535, this, new Object[]{p0}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_all_gold, "field 'tvAllGold' and method 'onViewClicked'");
        target.tvAllGold = Utils.castView(view, R.id.tv_all_gold, "field 'tvAllGold'", TextView.class);
        tvAllGoldView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7536, this, new Object[]{p0}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_today_gold, "field 'tvTodayGold' and method 'onViewClicked'");
        target.tvTodayGold = Utils.castView(view, R.id.tv_today_gold, "field 'tvTodayGold'", TextView.class);
        tvTodayGoldView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7537, this, new Object[]{p0}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_read_time, "field 'tvReadTime' and method 'onViewClicked'");
        target.tvReadTime = Utils.castView(view, R.id.tv_read_time, "field 'tvReadTime'", TextView.class);
        tvReadTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7538, this, new Object[]{p0}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_person_gold, "field 'llPersonGold' and method 'onViewClicked'");
        target.llPersonGold = Utils.castView(view, R.id.ll_person_gold, "field 'llPersonGold'", LinearLayout.class);
        llPersonGoldView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7539, this, new Object[]{p0}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_person_importance, "field 'llPersonImportance' and method 'onViewClicked'");
        target.llPersonImportance = Utils.castView(view, R.id.ll_person_importance, "field 'llPersonImportance'", PersonHeadLinearLayout.class);
        llPersonImportanceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7540, this, new Object[]{p0}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }
                target.onViewClicked(p0);
            }
        });
        // The banner and the uid view become fields only; neither gets a click listener, so
        // neither is kept for unbind.
        target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'convenientBanner'", ConvenientBanner.class);
        target.tvUid = Utils.findRequiredViewAsType(source, R.id.tv_uid, "field 'tvUid'", TextView.class);
        // rl_head is wired only for clicks and is assigned to no target field, yet the layout must
        // still contain it or binding fails.
        view = Utils.findRequiredView(source, R.id.rl_head, "method 'onViewClicked'");
        rlHeadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 7541, this, new Object[]{p0}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) return;
                }
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * CallSuper requires any subclass that overrides unbind to call this version, so the bindings
     * are still cleared.
     */
    @Override @CallSuper public void unbind() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 7533, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) return;
        }
        PersonHeadView target = this.target;
        // A second unbind finds target already null and throws, so the listener cleanup below
        // never runs on fields that were already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared first and the local copy is used for the resets, so this binding no
        // longer refers to the header once unbind returns.
        this.target = null;

        // After these resets, any PersonHeadView method that reads a view field, such as bindData
        // or setBannerPlaying, would dereference null, so none of them may run after unbind.
        target.imgHead = null;
        target.tvPersonName = null;
        target.tvAllGold = null;
        target.tvTodayGold = null;
        target.tvReadTime = null;
        target.llPersonGold = null;
        target.llPersonImportance = null;
        target.convenientBanner = null;
        target.tvUid = null;

        // The listeners hold the header through their captured target, so removing them stops taps
        // from reaching onViewClicked after its view fields have been nulled.
        imgHeadView.setOnClickListener(null);
        imgHeadView = null;
        tvPersonNameView.setOnClickListener(null);
        tvPersonNameView = null;
        tvAllGoldView.setOnClickListener(null);
        tvAllGoldView = null;
        tvTodayGoldView.setOnClickListener(null);
        tvTodayGoldView = null;
        tvReadTimeView.setOnClickListener(null);
        tvReadTimeView = null;
        llPersonGoldView.setOnClickListener(null);
        llPersonGoldView = null;
        llPersonImportanceView.setOnClickListener(null);
        llPersonImportanceView = null;
        rlHeadView.setOnClickListener(null);
        rlHeadView = null;
    }
}
