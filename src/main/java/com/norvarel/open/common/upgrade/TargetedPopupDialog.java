/*
 * A popup dialog that decides where it may appear from the target keys its subclass supplies,
 * matched against the view key of the current provider.
 */
package com.norvarel.open.common.upgrade;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norvarel.qukan.dialog.PopupDialog;
import com.norvarel.qukan.pop.PopTargets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TargetedPopupDialog extends PopupDialog {

    public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;

    public TargetedPopupDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Null or empty keys never show, "global" shows anywhere, and "root" adds every tab key to a
     * copy, so ["root"] matches any tab; otherwise the provider's view key must be listed. The
     * copy leaves the subclass's list unchanged.
     */
    @Override
    public boolean canShow(PopTargets.TargetKeyProvider provider) {
        if (sMethodTrampoline != null) {
            com.norvarel.qukan.patch.PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5315, this, new Object[]{provider}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        List<String> targetKeys = getTargetKeys();
        if (targetKeys == null || targetKeys.isEmpty()) {
            return false;
        }

        if (targetKeys.contains("global")) {
            return true;
        }

        if (targetKeys.contains("root")) {
            targetKeys = new ArrayList<>(targetKeys);
            targetKeys.addAll(Arrays.asList(PopTargets.tabKeys));
        }
        return targetKeys.contains(provider.getTargetViewKey());
    }

    protected abstract List<String> getTargetKeys();
}
