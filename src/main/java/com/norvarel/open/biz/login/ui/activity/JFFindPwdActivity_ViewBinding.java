/*
 * Binds nine views under a source view to fields of JFFindPwdActivity and forwards their focus,
 * text, and click events to it; unbind undoes all of this. Every lookup is required, so a layout
 * missing any of these ids fails while the binding is being built, and every tracked view is
 * non-null afterwards. The three edit fields share the activity's onFocusChange and
 * afterTextChanged, but each sends its text changes to its own method. Their watchers are kept
 * beside the views so unbind can remove the same instances. Each handler and unbind check the
 * static trampoline first and skip forwarding only when it reports skipCheck without async.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class JFFindPwdActivity_ViewBinding implements Unbinder {
    // Patch hook consulted before each method body runs
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Non-null from construction until the first unbind that runs; unbind uses null to detect a
     * repeated call.
     */
    private JFFindPwdActivity target;

    /**
     * Each listener-bearing view is stored here. view2, view4 and view5 also keep their
     * TextWatcher, because removing a watcher needs the exact instance that was added.
     */
    private View view2;
    private TextWatcher view2TextWatcher;
    private View view3;
    private View view4;
    private TextWatcher view4TextWatcher;
    private View view5;
    private TextWatcher view5TextWatcher;
    private View view6;
    private View view7;

    /**
     * Must run on the UI thread. Each handler captures target, so events keep reaching the
     * activity until unbind detaches the listeners.
     */
    @UiThread public JFFindPwdActivity_ViewBinding(JFFindPwdActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when edt_find_phone is missing. The description string names the
        // field and the three methods, so the error message points at what needed this view.
        view = Utils.findRequiredView(source, R.id.edt_find_phone, "field 'edtFindPhone', method 'onFocusChange', method 'onPhoneTextChanged', and method 'afterTextChanged'");
        target.edtFindPhone = Utils.castView(view, R.id.edt_find_phone, "field 'edtFindPhone'", ClearEditText.class);
        // Stored without a null check, because findRequiredView cannot return null; unbind relies
        // on that.
        view2 = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    // The focus flag is boxed into the argument array for the trampoline. Each
                    // handler passes its own constant, so the hook can tell the handlers apart.
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4005, this, new Object[]{v, new Boolean(hasFocus)}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // All three edit fields call this same activity method. The activity can only tell
                // them apart by the v argument.
                target.onFocusChange(v, hasFocus);
            }
        });
        // Kept in a field rather than passed inline, because unbind must hand this very object to
        // removeTextChangedListener.
        view2TextWatcher = new TextWatcher() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4006, this, new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // Only the text is forwarded. start, before and count go to the trampoline but
                // never reach the activity.
                target.onPhoneTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4008, this, new Object[]{editable}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // Shared by all three edit fields and given only the Editable, so the activity
                // cannot tell from this argument which field changed.
                target.afterTextChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No activity method is bound to beforeTextChanged. The body only offers the call
                // to the trampoline and otherwise does nothing.
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4007, this, new Object[]{s, new Integer(start), new Integer(count), new Integer(after)}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
            }
        };
        ((TextView) view).addTextChangedListener(view2TextWatcher);
        // Clicks on tv_get_captcha go through the debouncing listener. Unlike the edit fields,
        // this view gets no focus or text listener.
        view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'getCaptcha'");
        target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4009, this, new Object[]{v}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // Passes the clicked view, so getCaptcha receives tvGetCaptcha itself.
                target.getCaptcha(v);
            }
        });
        // Same three-listener setup as the phone field, but text changes go to
        // onCaptchaTextChanged; the other two callbacks are shared.
        view = Utils.findRequiredView(source, R.id.edt_find_captcha, "field 'edtFindCaptcha', method 'onFocusChange', method 'onCaptchaTextChanged', and method 'afterTextChanged'");
        target.edtFindCaptcha = Utils.castView(view, R.id.edt_find_captcha, "field 'edtFindCaptcha'", ClearEditText.class);
        view4 = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4010, this, new Object[]{v, new Boolean(hasFocus)}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.onFocusChange(v, hasFocus);
            }
        });
        // A separate watcher instance per field, so removing one field's watcher leaves the others
        // attached.
        view4TextWatcher = new TextWatcher() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4011, this, new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.onCaptchaTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4013, this, new Object[]{editable}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.afterTextChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4012, this, new Object[]{s, new Integer(start), new Integer(count), new Integer(after)}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
            }
        };
        ((TextView) view).addTextChangedListener(view4TextWatcher);
        // Third edit field: focus and after-change callbacks go to the same shared methods, and
        // text changes go to onPwdTextChanged.
        view = Utils.findRequiredView(source, R.id.edt_find_new_pwd, "field 'edtFindNewPwd', method 'onFocusChange', method 'onPwdTextChanged', and method 'afterTextChanged'");
        target.edtFindNewPwd = Utils.castView(view, R.id.edt_find_new_pwd, "field 'edtFindNewPwd'", ClearEditText.class);
        view5 = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4014, this, new Object[]{v, new Boolean(hasFocus)}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.onFocusChange(v, hasFocus);
            }
        });
        view5TextWatcher = new TextWatcher() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4015, this, new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.onPwdTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4017, this, new Object[]{editable}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.afterTextChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4016, this, new Object[]{s, new Integer(start), new Integer(count), new Integer(after)}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
            }
        };
        ((TextView) view).addTextChangedListener(view5TextWatcher);
        // togglePwdVisibility receives the clicked view. Which field it changes is decided in the
        // activity, not here.
        view = Utils.findRequiredView(source, R.id.tv_show_pwd, "field 'tvShowPwd' and method 'togglePwdVisibility'");
        target.tvShowPwd = Utils.castView(view, R.id.tv_show_pwd, "field 'tvShowPwd'", TextView.class);
        view6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4018, this, new Object[]{v}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.togglePwdVisibility(v);
            }
        });
        // The confirm button is the last view with a listener. Its click reaches confirm only
        // after debouncing and the trampoline check.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'confirm'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        view7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void doClick(View v) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings patchSettings = methodTrampoline.invoke(1, 4019, this, new Object[]{v}, Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                target.confirm(v);
            }
        });
        // The divider lines get no listeners and are bound as plain View, so there is no cast and
        // no tracking field.
        target.viewLine0 = Utils.findRequiredView(source, R.id.view_line_0, "field 'viewLine0'");
        target.viewLine1 = Utils.findRequiredView(source, R.id.view_line_1, "field 'viewLine1'");
        target.viewLine2 = Utils.findRequiredView(source, R.id.view_line_2, "field 'viewLine2'");
    }

    @Override
    @CallSuper public void unbind() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // unbind has no arguments, so an empty array goes to the hook; if it skips, every
            // listener and field stays bound.
            PatchSettings patchSettings = methodTrampoline.invoke(1, 4004, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // target is nulled before anything else, so any later unbind that reaches this check
        // throws instead of clearing twice.
        JFFindPwdActivity target = this.target;
        if (target != null) {
            this.target = null;
            // Clearing the fields drops the activity's references to these views.
            target.edtFindPhone = null;
            target.tvGetCaptcha = null;
            target.edtFindCaptcha = null;
            target.edtFindNewPwd = null;
            target.tvShowPwd = null;
            target.btnConfirm = null;
            target.viewLine0 = null;
            target.viewLine1 = null;
            target.viewLine2 = null;
            // No null checks are needed here: every tracked view came from a required lookup, so
            // each is non-null until this first clearing.
            view2.setOnFocusChangeListener(null);
            ((TextView) view2).removeTextChangedListener(view2TextWatcher);
            // The watcher is removed before its field is nulled. Otherwise the view would keep
            // calling a watcher that holds target and forwards into the activity after unbind.
            view2TextWatcher = null;
            view2 = null;
            view3.setOnClickListener(null);
            view3 = null;
            view4.setOnFocusChangeListener(null);
            ((TextView) view4).removeTextChangedListener(view4TextWatcher);
            view4TextWatcher = null;
            view4 = null;
            view5.setOnFocusChangeListener(null);
            ((TextView) view5).removeTextChangedListener(view5TextWatcher);
            view5TextWatcher = null;
            view5 = null;
            // Detaching the click listeners frees the listeners that capture target, just as
            // removing the watchers does for the edit fields.
            view6.setOnClickListener(null);
            view6 = null;
            view7.setOnClickListener(null);
            view7 = null;
        } else {
            // Reached when unbind runs again after a completed unbind; the first call nulled
            // target.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
