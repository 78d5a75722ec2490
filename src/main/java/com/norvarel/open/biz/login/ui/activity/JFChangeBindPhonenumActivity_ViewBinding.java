/*
 * Connects views found under a source view to fields of JFChangeBindPhonenumActivity, sends four
 * clicks to its methods, and undoes this in unbind. Every lookup here is optional, so a view the
 * layout lacks leaves its field null and gets no listener, and the constructor does not fail. The
 * clickable views are kept in view2 through view5 only when found, which is why unbind null-checks
 * each one. Each click handler and unbind first ask the shared static trampoline whether to go on.
 * unbind clears target first, so a second call that reaches that check throws.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class JFChangeBindPhonenumActivity_ViewBinding implements Unbinder {
    // Patch hook consulted before each method body runs
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Set once in the constructor and nulled by the first unbind that runs; null means the
     * bindings are already cleared.
     */
    private JFChangeBindPhonenumActivity target;

    /**
     * Holds the back_change view only if it was found, so unbind can detach its listener; stays
     * null otherwise.
     */
    private View view2;
    private View view3;
    private View view4;
    private View view5;

    /**
     * Must run on the UI thread. Fields are filled in lookup order, and each handler captures
     * target so that clicks forward to it.
     */
    @UiThread
    public JFChangeBindPhonenumActivity_ViewBinding(JFChangeBindPhonenumActivity target, View source) {
        this.target = target;

        View view;
        // Views with click handlers may be absent from the layout
        view = source.findViewById(R.id.back_change);
        // castView lets a null view through, so backChange ends up null instead of throwing when
        // the layout has no back_change.
        target.backChange = Utils.castView(view, R.id.back_change, "field 'backChange'", ImageView.class);
        if (view != null) {
            view2 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void doClick(View v) {
                    // Reads the static hook once into a local, so the null check and the invoke
                    // use the same reference.
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        // The activity call is skipped only when skipCheck is true and async is
                        // false. With skipCheck true and async true, it still falls through to
                        // target.back().
                        PatchSettings patchSettings = methodTrampoline.invoke(1, 3952, this, new Object[]{v}, Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }
                    // Runs only after DebouncingOnClickListener has accepted the click, so rapid
                    // repeat taps do not reach back() each time.
                    target.back();
                }
            });
        }
        view = source.findViewById(R.id.contact_kefu_change);
        target.contactKefuChange = Utils.castView(view, R.id.contact_kefu_change, "field 'contactKefuChange'", TextView.class);
        if (view != null) {
            view3 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void doClick(View v) {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings patchSettings = methodTrampoline.invoke(1, 3953, this, new Object[]{v}, Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }
                    target.contactKefu();
                }
            });
        }

        // Views without handlers use findOptionalViewAsType, which yields null when the id is
        // absent, and they need no tracking field.
        target.edtLoginTelChange = Utils.findOptionalViewAsType(source, R.id.edt_login_tel_change,
                "field 'edtLoginTelChange'", ClearEditText.class);
        view = source.findViewById(R.id.tv_get_captcha_change);
        target.tvGetCaptchaChange = Utils.castView(view, R.id.tv_get_captcha_change, "field 'tvGetCaptchaChange'", TextView.class);
        if (view != null) {
            view4 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void doClick(View v) {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings patchSettings = methodTrampoline.invoke(1, 3954, this, new Object[]{v}, Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }
                    target.getCaptchaCode();
                }
            });
        }

        target.llLoginPwdChange = Utils.findOptionalViewAsType(source, R.id.ll_login_pwd_change, "field 'llLoginPwdChange'", LinearLayout.class);
        target.llInoutCaptchaChange = Utils.findOptionalViewAsType(source, R.id.ll_inout_captcha_change, "field 'llInoutCaptchaChange'", ClearEditText.class);
        view = source.findViewById(R.id.btn_confirm_change);
        // Same pattern as above: btnConfirmChange is null and view5 stays null when
        // btn_confirm_change is missing.
        target.btnConfirmChange = Utils.castView(view, R.id.btn_confirm_change, "field 'btnConfirmChange'", Button.class);
        if (view != null) {
            view5 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void doClick(View v) {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings patchSettings = methodTrampoline.invoke(1, 3955, this, new Object[]{v}, Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }
                    target.changePhonenum();
                }
            });
        }

        target.rlRealContainer = Utils.findOptionalViewAsType(source, R.id.rl_real_container, "field 'rlRealContainer'", LinearLayout.class);

        target.textViewChange = Utils.findOptionalViewAsType(source, R.id.tx_change, "field 'textViewChange'", TextView.class);
    }

    @Override
    @CallSuper public void unbind() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // unbind takes no arguments, so an empty array is passed to the trampoline; a skip
            // here leaves every binding in place.
            PatchSettings patchSettings = methodTrampoline.invoke(1, 3951, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Copies target to a local and nulls the field before clearing, so any later call finds
        // null and throws.
        JFChangeBindPhonenumActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.backChange = null;
            target.contactKefuChange = null;
            target.edtLoginTelChange = null;
            target.tvGetCaptchaChange = null;
            target.llLoginPwdChange = null;
            target.llInoutCaptchaChange = null;
            target.btnConfirmChange = null;
            target.rlRealContainer = null;
            target.textViewChange = null;
            // Each guard is needed because view2 to view5 were set only for views the constructor
            // found.
            if (view2 != null) {
                view2.setOnClickListener(null);
                view2 = null;
            } if (view3 != null) {
                view3.setOnClickListener(null);
                view3 = null;
            } if (view4 != null) {
                view4.setOnClickListener(null);
                view4 = null;
            } if (view5 != null) {
                view5.setOnClickListener(null);
                view5 = null;
            }
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
