/*
 * Supplies PopCandidate defaults for PopupDialog: a fixed priority and rank, no context rebinding,
 * and no condition on showing. comparePriorityTo() acts on the other candidate: through onResult()
 * it tells it to cancel or hide, or sends code 2, and then returns 2 or 1. When sMethodTrampoline
 * is set, each method first passes its arguments to it. It returns the result's payload early if
 * skipCheck is set and async clear.
 */
package com.norvarel.qukan.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.pop.PopCandidate;
import com.norvarel.qukan.pop.PopTargets;

public abstract class PriorityPopupDialog extends PopupDialog {
    public static MethodTrampoline sMethodTrampoline;
    public PriorityPopupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getPriority() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10671,this,new Object[0],Integer.TYPE);
            if (result.skipCheck) {
                if (!result.async) return (Integer) result.payload;
            }
        }
        // Fixed default that a subclass may override.
        return 1048577;
    }

    @Override
    public PopCandidate bindContext(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10669,this,new Object[]{context},PopCandidate.class);
            if (result.skipCheck) {
                if (!result.async) return (PopCandidate) result.payload;
            }
        }
        // Returns null, so showInContext() with a different context only logs a warning unless a
        // subclass overrides this.
        return null;
    }

    @Override
    public boolean canShow(PopTargets.TargetKeyProvider provider) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10670,this,new Object[]{provider},Boolean.TYPE);
            if (result.skipCheck) {
                if (!result.async) return (boolean) result.payload;
            }
        }
        // The provider is ignored, so by default the dialog may show for any target.
        return true;
    }

    @Override
    public int getRank() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10672,this,new Object[0],Integer.TYPE);
            if (result.skipCheck) {
                if (!result.async) return (Integer) result.payload;
            }
        }
        // With this default, comparePriorityTo() called from a different PriorityPopupDialog
        // subclass sends onResult(1), which hides this dialog if it is showing.
        return 5;
    }

    @Override
    public int comparePriorityTo(PopCandidate other) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10673,this,new Object[]{other},Integer.TYPE);
            if (result.skipCheck) {
                if (!result.async) return (Integer) result.payload;
            }
        }
        // Only an instance of exactly the same class matches, since getClass() equality ignores
        // subclassing; that older instance is cancelled via onResult(3).
        if (other.getClass().equals(this.getClass())) {
            other.onResult(3);
            return 2;
        } else {
            int rank;
            // Rank decides the verdict: 1 or 2 cancels the other, 3 to 5 hides it, and
            // Integer.MAX_VALUE sends 2 and returns 1. Any other rank gets no call and returns 2.
            // Example: an other dialog of rank 4 gets onResult(1) and the method returns 2.
            switch (rank = other.getRank()) {
                case 1:
                case 2:
                    other.onResult(3);
                    break;
                case 3:
                case 4:
                case 5:
                    other.onResult(1);
                    break;
                default:
                    if (rank == Integer.MAX_VALUE) {
                        other.onResult(2);
                        return 1;
                    }
            }

            return 2;
        }
    }
}
