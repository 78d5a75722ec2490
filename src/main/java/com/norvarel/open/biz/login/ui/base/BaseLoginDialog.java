/*
 * Base login dialog that takes part in pop-up scheduling as a PopCandidate. It tracks its own
 * shown state in a flag that show and hide set. Every dismiss goes through one internal listener,
 * which calls the caller's dismiss listener and then notifies each registered PopCallback.
 * Scheduler results make it cancel or hide itself, and showInContext either shows it directly or
 * hands a rebound candidate to PopManager. Each method first asks the static trampoline; when that
 * answers with skipCheck set and async clear, the method returns at once, with the payload as the
 * result where one is expected.
 */
package com.norvarel.open.biz.login.ui.base;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.pop.PopCandidate;
import com.norvarel.qukan.pop.PopManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoginDialog extends Dialog implements PopCandidate {
    // Hot-patch hook; when set, it may take over the methods below.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Created on the first setShowListener call and null until then, so removeShowListener and the
     * dismiss path both check for null.
     */
    private List<PopCallback> listeners;
    /**
     * Construction context, compared by identity in showInContext; the dismiss path casts it to
     * Activity, so it must be an Activity whenever callbacks are registered.
     */
    public Context context;
    public DialogStateListener listener;
    /**
     * Starts true since the dialog is not yet shown; isPopShowing returns the negation of this flag.
     */
    private boolean hidden = true;

    public BaseLoginDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void setShowListener(@Nullable PopCallback listener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4244, this, new Object[]{listener}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        // The contains check keeps a listener from being registered twice, so each one is notified
        // at most once per dismiss.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Passing the current dismissListener again installs internalDismissListener on the
        // Dialog, so registered callbacks fire on dismiss, while the caller's own listener is
        // kept.
        setOnDismissListener(this.dismissListener);
    }

    @Override
    public void removeShowListener(@Nullable PopCallback listener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4245, this, new Object[]{listener}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4246, this, new Object[]{listener}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The Dialog itself only ever holds internalDismissListener; the caller's listener is
        // stored and called from there first.
        super.setOnDismissListener(internalDismissListener);
        this.dismissListener = listener;
    }

    /**
     * On each dismiss it calls the stored listener first, then each PopCallback in registration
     * order, and the callbacks run only when the dismissed dialog is a PopCandidate.
     */
    protected DialogInterface.OnDismissListener internalDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
            if (null != listeners && !listeners.isEmpty()) {
                if (dialog instanceof PopCandidate) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onShow((Activity) context, (PopCandidate) dialog);
                    }
                }
            }
        }
    };

    protected DialogInterface.OnDismissListener dismissListener;

    @Override
    public void hide() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4247, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.hide();
        hidden = true;
    }

    @Override
    public boolean isPopShowing() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4248, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // Returns the negated hidden flag, which is true after hide() and before the first show().
        return !hidden;
    }

    @Override
    public void showInContext(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4249, this, new Object[]{context}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Same context by identity shows this dialog in place; any other context needs a candidate
        // built by bindContext, and this one is removed from PopManager before the new one goes to
        // tryShow with the context cast to Activity.
        if (context == this.context) {
            show();
        } else {
            PopCandidate ad = bindContext(context);
            if (ad == null) {
                AppLogger.warn("************build news one failed************");
                return;
            }
            PopManager.getInstance().removePop(this);
            PopManager.tryShow((Activity) context, ad);
        }
    }

    @Deprecated
    @Override
    public void show() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4252, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The flag is cleared before super.show runs; an exception thrown there is caught and
        // printed, and the flag stays false.
        hidden = false;
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4253, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(int result) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4254, this, new Object[]{result}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Result 3 cancels and result 1 hides, each only while the dialog is showing, and any
        // other value is ignored. Cancel ends in dismiss, so the dismiss callbacks run, while hide
        // sets the hidden flag and leaves them silent.
        switch (result) {
            case 3:
                if (isShowing()) {
                    cancel();
                }
                break;
            case 1:
                if (isShowing()) {
                    hide();
                }
        }
    }

    //扩展设置弹窗按钮回调：取消、绑定
    public interface DialogStateListener {
        void onCancel();

        void onBind();
    }
}
