/*
 * Receives the events of an operations dialog: the list of DialogOperationBean entries once
 * loaded, the entry picked, and the dismissal. Each method only hands its argument to the static
 * hook inside an Object array. No code follows the hook, so whether it returns early or falls
 * through, the method does nothing more; without a hook every method is empty.
 */
package com.norvarel.framework.ui.callback;

import android.content.DialogInterface;

import com.norvarel.framework.ui.dialog.DialogOperationBean;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

/**
 * 弹窗按钮回调
 */
public class DialogActionCallback {

    public static MethodTrampoline sMethodTrampoline;

    public void onOperationsLoaded(List<DialogOperationBean> operations) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2439, this, new Object[]{operations}, void.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return;
            }
        }
    }

    /**
     * checkedBean goes to the hook as given, null included.
     */
    public void onOperationSelected(DialogOperationBean checkedBean) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2440, this, new Object[]{checkedBean}, void.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return;
            }
        }
    }


    public void onDialogDismissed(DialogInterface dialog) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2441, this, new Object[]{dialog}, void.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return;
            }
        }
    }

}
