/*
 * Wraps a ProgressDialog and presents it as a pop candidate. Almost every display call (title,
 * message, show, dismiss, cancel, isShowing and the cancel flags) goes to the inner progressDialog
 * instead of the superclass window; hide is the exception and hides both. Dismissal takes this
 * path: setOnDismissListener installs a DismissForwarder on progressDialog, which calls
 * handleDismiss, which then notifies internalDismissListener. The static factory builds and
 * configures a dialog, then hands it to PopManager.tryShow rather than showing it itself. Each
 * method first consults sMethodTrampoline. A result with skipCheck true and async false replaces
 * the method body, and its payload is used as the return value.
 */
package com.norvarel.open.biz.login.ui.base;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.pop.PopCandidate;
import com.norvarel.qukan.pop.PopManager;
import com.norvarel.qukan.pop.PopTargets;

public class LoadingDialog extends BaseLoginDialog {
    // Hot-patch hook; when set, a patched implementation may replace a method body.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * The window the user actually sees, created in the constructor with the same theme id as the
     * superclass.
     */
    private ProgressDialog progressDialog;
    /**
     * Built in the constructor but attached to progressDialog only inside setOnDismissListener.
     */
    private DialogInterface.OnDismissListener progressDismissListener;

    public static LoadingDialog createProgressDialog(Context context, CharSequence title, CharSequence message,
                                                     boolean indeterminate, boolean cancelable) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(9, 4312, null,
                    new Object[]{context, title, message, Boolean.valueOf(indeterminate), Boolean.valueOf(cancelable)},
                    LoadingDialog.class);
            if (ret.skipCheck && !ret.async) return (LoadingDialog) ret.payload;
        }
        // Same as the six-argument factory with a null cancel listener.
        return createProgressDialog(context, title, message, indeterminate, cancelable, null);
    }

    public static LoadingDialog createProgressDialog(Context context, CharSequence title, CharSequence message,
                                                     boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(9, 4313, null,
                    new Object[]{context, title, message, Boolean.valueOf(indeterminate), Boolean.valueOf(cancelable),
                            cancelListener},
                    LoadingDialog.class);
            if (ret.skipCheck && !ret.async) return (LoadingDialog) ret.payload;
        }
        LoadingDialog dialog = new LoadingDialog(context);
        // setTitle, setMessage, setIndeterminate and setCancelable are overridden here, so these
        // calls configure progressDialog. setOnCancelListener has no override in this class and
        // uses the superclass version.
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // The context is cast to Activity, so a caller must pass an Activity or this line throws
        // ClassCastException.
        PopManager.tryShow((Activity) context, dialog);
        return dialog;
    }

    public LoadingDialog(@NonNull Context context) {
        // Theme id 0 is passed to both the superclass and the inner ProgressDialog.
        this(context, 0);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The forwarder is created before progressDialog exists; it only stores this reference, so
        // the order is harmless.
        progressDismissListener = DismissForwarder.forDialog(this);
        progressDialog = new ProgressDialog(context, themeResId);
    }

    public void setIndeterminate(boolean indeterminate) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4314, this, new Object[]{Boolean.valueOf(indeterminate)}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        progressDialog.setIndeterminate(indeterminate);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4315, this, new Object[]{onKeyListener}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        progressDialog.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4316, this, new Object[]{title}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        progressDialog.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4317, this, new Object[]{message}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        progressDialog.setMessage(message);
    }

    @Override
    public void show() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4318, this, new Object[0], void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        progressDialog.show();
    }

    @Override
    public void cancel() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4319, this, new Object[0], void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        progressDialog.cancel();
    }

    @Override
    public void dismiss() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4320, this, new Object[0], void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        progressDialog.dismiss();
    }

    @Override
    public void hide() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4321, this, new Object[0], void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        // Unlike show, dismiss and cancel, this hides both the superclass window and the inner
        // progress dialog.
        super.hide();
        progressDialog.hide();
    }

    @Override
    public boolean isShowing() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4322, this, new Object[0], boolean.class);
            if (ret.skipCheck && !ret.async) return ((Boolean) ret.payload).booleanValue();
        }
        // Reports the inner ProgressDialog's state, not the superclass window's.
        return progressDialog.isShowing();
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4323, this, new Object[]{listener}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        // progressDialog always gets the forwarder, never the caller's listener, and the caller's
        // listener is stored in the inherited dismissListener field. Until this method is called,
        // dismissing progressDialog does not reach handleDismiss.
        progressDialog.setOnDismissListener(progressDismissListener);
        dismissListener = listener;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4324, this, new Object[]{Boolean.valueOf(cancel)}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        progressDialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setCancelable(boolean flag) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4325, this, new Object[]{Boolean.valueOf(flag)}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        progressDialog.setCancelable(flag);
    }

    @Override
    public int comparePriorityTo(PopCandidate candidate) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4331, this, new Object[]{candidate}, int.class);
            if (ret.skipCheck && !ret.async) return ((Integer) ret.payload).intValue();
        }
        // Exact class match, so a subclass of LoadingDialog falls through to the rank-based
        // branch. For example, a second LoadingDialog gets onResult(3) and this returns 2, even
        // though its rank is 5.
        if (candidate.getClass().equals(this.getClass())) {
            candidate.onResult(3);
            return 2;
        }
        // Ranks 1 and 2 get onResult(3), and ranks 3 to 5 get onResult(1); any other finite rank
        // gets no callback. All of these return 2. For example, rank 4 produces onResult(1) and
        // returns 2. Only a rank of Integer.MAX_VALUE reaches the onResult(2) and return 1 path.
        int priority = candidate.getRank();
        if (priority != Integer.MAX_VALUE) {
            switch (priority) {
                case 1:
                case 2:
                    candidate.onResult(3);
                    break;
                case 3:
                case 4:
                case 5:
                    candidate.onResult(1);
                    break;
                default:
                    break;
            }
            return 2;
        }
        candidate.onResult(2);
        return 1;
    }

    /**
     * Called by DismissForwarder. It reports this LoadingDialog, not the ProgressDialog it
     * received, to internalDismissListener, and uses the dialog argument only when passing it to
     * the trampoline.
     */
    void handleDismiss(DialogInterface dialog) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(4098, 4332, this, new Object[]{dialog}, void.class);
            if (ret.skipCheck && !ret.async) return;
        }
        internalDismissListener.onDismiss(this);
    }

    @Override
    public int getPriority() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4329, this, new Object[0], int.class);
            if (ret.skipCheck && !ret.async) return ((Integer) ret.payload).intValue();
        }
        return 1048577;
    }

    @Override
    public PopCandidate bindContext(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4327, this, new Object[]{context}, PopCandidate.class);
            if (ret.skipCheck && !ret.async) return (PopCandidate) ret.payload;
        }
        // No context-bound candidate is produced; callers receive null.
        return null;
    }

    @Override
    public boolean canShow(PopTargets.TargetKeyProvider provider) {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4328, this, new Object[]{provider}, boolean.class);
            if (ret.skipCheck && !ret.async) return ((Boolean) ret.payload).booleanValue();
        }
        // Shows on any target, whatever the provider is.
        return true;
    }

    @Override
    public int getRank() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 4330, this, new Object[0], int.class);
            if (ret.skipCheck && !ret.async) return ((Integer) ret.payload).intValue();
        }
        // A fixed rank of 5, which falls in the 3 to 5 band handled by comparePriorityTo.
        return 5;
    }
}
