/*
 * A dialog that takes part in PopManager's pop-up queue as a PopCandidate and tracks its own
 * display state. Every dismiss goes through internalDismissListener, which first calls the
 * caller's listener and then notifies each registered PopCallback. setOnDismissListener() keeps
 * that internal listener installed while storing the caller's one. showInContext() either shows
 * the dialog directly or asks bindContext() for a counterpart in another context and hands it to
 * PopManager. onResult() lets the queue hide or cancel a showing dialog. When sMethodTrampoline is
 * set, each method except the constructor first passes its arguments to it. It returns early, with
 * the payload where a value is due, if the result has skipCheck set and async clear.
 */
package com.norvarel.qukan.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.pop.PopCandidate;
import com.norvarel.qukan.pop.PopManager;

import java.util.ArrayList;
import java.util.List;

public abstract class PopupDialog extends ExitReportDialog implements PopCandidate {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Cast to Activity when callbacks are notified on dismiss, so that path needs this to be an
     * Activity.
     */
    public Context context;
    /**
     * The caller's dismiss listener; through setOnDismissListener() the base Dialog gets
     * internalDismissListener instead, which forwards to this one.
     */
    protected DialogInterface.OnDismissListener dismissListener;
    /**
     * Null until the first setShowListener(); copyListenersTo() makes another dialog share this
     * same list object.
     */
    private List<PopCallback> popups;
    /**
     * Starts true and is cleared only by show(); isPopShowing() returns the negation of this flag.
     */
    private boolean hidden = true;
    protected DialogInterface.OnDismissListener internalDismissListener = new DialogInterface.OnDismissListener() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (sMethodTrampoline != null) {
                PatchSettings result = sMethodTrampoline.invoke(1,10623,this,new Object[]{dialog},Void.TYPE);
                if (result.skipCheck) {
                    if (!result.async) return;
                }
            }
            if (PopupDialog.this.dismissListener != null) {
                PopupDialog.this.dismissListener.onDismiss(dialog);
            }

            // Callbacks run only when the list is non-empty and the dismissed dialog is a
            // PopCandidate. They receive onShow() with the owning activity, in insertion order.
            if (PopupDialog.this.popups != null && !PopupDialog.this.popups.isEmpty()) {
                if (dialog instanceof PopCandidate) {
                    for (int i = 0; i < PopupDialog.this.popups.size(); ++i) {
                        PopupDialog.this.popups.get(i).onShow((Activity) PopupDialog.this.context, (PopCandidate) dialog);
                    }
                }

            }
        }
    };

    public PopupDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void setShowListener(@Nullable PopCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10609,this,new Object[]{callback},Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        if (this.popups == null) {
            this.popups = new ArrayList<>();
        }

        // A callback already present by equals() is not added twice; null is accepted and stored
        // once.
        if (!this.popups.contains(callback)) {
            this.popups.add(callback);
        }

        // Re-registering the current dismissListener changes nothing stored. It makes sure
        // internalDismissListener is on the base Dialog, so callbacks fire on dismiss.
        this.setOnDismissListener(this.dismissListener);
    }

    @Override
    public void removeShowListener(@Nullable PopCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10610,this,new Object[]{callback},Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        if (this.popups != null) {
            // No-op when no callback was ever added.
            this.popups.remove(callback);
        }

    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10611,this,new Object[]{listener},Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        // The base Dialog always gets the internal listener; passing null here clears only the
        // forwarded one, so callbacks keep firing.
        super.setOnDismissListener(this.internalDismissListener);
        this.dismissListener = listener;
    }

    @Override
    public void hide() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10612,this,new Object[0],Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        super.hide();
        // Set after super.hide(), so isPopShowing() turns false.
        this.hidden = true;
    }

    @Override
    public boolean isPopShowing() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10613,this,new Object[0],Boolean.TYPE);
            if (result.skipCheck) {
                if (!result.async) return (boolean) result.payload;
            }
        }
        return !this.hidden;
    }

    @Override
    public void showInContext(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10614,this,new Object[]{context},Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        // Reference comparison: the same Context instance just shows this dialog as it is.
        if (context == this.context) {
            this.show();
        } else {
            // Another context needs a counterpart from bindContext(). On success this dialog
            // leaves PopManager's queue and the counterpart is offered for the new context, which
            // must be an Activity for the cast.
            PopCandidate candidate = this.bindContext(context);
            if (candidate == null) {
                AppLogger.warn("************build news one failed************");
            } else {
                PopManager.getInstance().removePop(this);
                PopManager.tryShow((Activity) context, candidate);
            }
        }
    }

    protected void copyListenersTo(PopupDialog dialog) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4,10618,this,new Object[]{dialog},Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        // The list reference is shared, not copied, so callbacks later added to or removed from
        // either dialog apply to both.
        dialog.popups = this.popups;
        if (this.dismissListener != null) {
            // Going through setOnDismissListener() also installs the receiving dialog's internal
            // listener.
            dialog.setOnDismissListener(this.dismissListener);
        }

    }

    @Override
    @Deprecated
    public void show() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10619,this,new Object[0],Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        // Cleared before the base call, so isPopShowing() already reports true while super.show()
        // runs.
        this.hidden = false;

        try {
            // Any exception from the base show() is printed and swallowed, so callers never see
            // it.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dismiss() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10620,this,new Object[0],Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        try {
            // As in show(), a failure of the base dismiss() is only printed.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(int result_code) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10621,this,new Object[]{new Integer(result_code)},Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        // Codes from the pop queue: 1 hides a showing dialog so it can be shown again, 3 cancels
        // it, and 2 or any other code leaves it alone. Example:
        // PriorityPopupDialog.comparePriorityTo() sends 1 to a rival of rank 5, which hides it.
        switch (result_code) {
            case 1:
                if (this.isShowing()) {
                    this.hide();
                }
                break;
            case 2:
            default:
                break;
            case 3:
                if (this.isShowing()) {
                    this.cancel();
                }
        }

    }

    /**
     * Empty hook apart from the trampoline check; ConfirmResultDialog.onClick() runs it on
     * confirm, and a subclass overrides it to act.
     */
    protected void onConfirmClicked() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4,10616,this,new Object[0],Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
    }

    /**
     * Counterpart hook that ConfirmResultDialog.onClick() runs for the close icon or the cancel
     * button.
     */
    protected void onCancelClicked() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4,10617,this,new Object[0],Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
    }
}
