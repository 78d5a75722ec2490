/*
 * Login dialog with fixed scheduling answers for the pop-up manager: a constant priority, rank 5,
 * no rebinding to another context, and permission to show under any target. Before
 * comparePriorityTo returns its answer, it also pushes a result onto the other candidate, chosen
 * by that candidate's class and rank.
 */
package com.norvarel.open.biz.login.ui.base;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.support.annotation.NonNull;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.pop.PopCandidate;
import com.norvarel.qukan.pop.PopTargets.TargetKeyProvider;

public abstract class PriorityLoginDialog extends BaseLoginDialog {
    // Hot-patch hook; when set, it may take over the methods below.
    public static MethodTrampoline sMethodTrampoline;

    public PriorityLoginDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    public int comparePriorityTo(PopCandidate other) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4289, this, new Object[]{other}, int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }

        // Another instance of the same concrete class always gets result 3, which a
        // BaseLoginDialog handles by cancelling itself if it is showing, and the answer is 2.
        if (other.getClass().equals(this.getClass())) {
            other.onResult(3);
            return 2;
        }

        // Example: a different PriorityLoginDialog subclass has rank 5, so it gets result 1 (a
        // BaseLoginDialog hides itself) and 2 is returned. Ranks 1 and 2 get result 3.
        // Integer.MAX_VALUE gets result 2 and is the only case that returns 1. Any other rank gets
        // no result.
        switch (other.getRank()) {
            case 1:
            case 2:
                other.onResult(3);
                break;
            case 3:
            case 4:
            case 5:
                other.onResult(1);
                break;
            case Integer.MAX_VALUE:
                other.onResult(2);
                return 1;
            default:
                break;
        }
        return 2;
    }

    @Override
    public int getPriority() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4287, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        return 1048577;
    }

    @Override
    public PopCandidate bindContext(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4285, this, new Object[]{context}, PopCandidate.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (PopCandidate) patchResult.payload;
            }
        }
        // Cannot be rebound to another context; showInContext with a different context therefore
        // only logs a warning.
        return null;
    }

    @Override
    public boolean canShow(TargetKeyProvider provider) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4286, this, new Object[]{provider}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // Always true here, so display is never blocked unless the trampoline or a subclass
        // answers otherwise.
        return true;
    }

    @Override
    public int getRank() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 4288, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        return 5;
    }
}
