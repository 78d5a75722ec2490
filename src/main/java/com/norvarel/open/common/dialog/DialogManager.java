/*
 * Process-wide singleton that tracks at most one BaseDialog per activity class name and decides
 * from priorities whether a new dialog may replace the tracked one. BaseDialog.show() calls
 * showDialog on first display and addDialog when the dialog is actually shown, and dismiss() calls
 * removeDialog.
 */
package com.norvarel.open.common.dialog;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedHashMap;

public class DialogManager {


    private static DialogManager instance = new DialogManager();

    /**
     * Keyed by activity class name, so two instances of the same activity class share one slot.
     */
    private LinkedHashMap<String, BaseDialog> dialogMap;
    private final String tag = "DialogManager";

    DialogManager() {
        initMap();
    }

    public static DialogManager getInstance() {
        return instance;
    }

    private void initMap() {
        if (dialogMap == null) {
            dialogMap = new LinkedHashMap<>();
        }
    }

    public void addDialog(String name, BaseDialog dialog) {
        initMap();
        BaseDialog sourceDialog = dialogMap.get(name);
        if (sourceDialog != null) {
            removeDialog(name, sourceDialog);
        }
        dialogMap.put(name, dialog);
    }


    /**
     * Removes only when the same instance is stored; a mismatch is logged and the entry kept, so a
     * replaced dialog's late dismiss does not evict its successor.
     */
    public void removeDialog(String name, BaseDialog dialog) {
        if (dialogMap == null) {
            return;
        }
        BaseDialog sourceDialog = dialogMap.get(name);
        if (sourceDialog != null) {
            if (sourceDialog == dialog) {
                dialogMap.remove(name);
            } else {
                Log.e(tag, "removeDialog: 移除的不是同一个");
            }
        }
    }

    private BaseDialog findDialog(String name) {
        if (dialogMap == null) return null;
        return dialogMap.get(name);
    }

    public void showDialog(Activity activity, BaseDialog alertDialog) {
        BaseDialog sourceDialog = findDialog(activity.getClass().getName());
        if (sourceDialog == null) {
            alertDialog.show();
            return;
        }
        // Example: tracked priority 0 and new priority 1, so the old one is dismissed and the new
        // one shown; if both are 1, or the new one is 0, nothing is shown.
        if (alertDialog.getDialogPriority() == 0) {
            return;
        }
        if (alertDialog.getDialogPriority() == 1) {
            if (sourceDialog.getDialogPriority() != 0) {
                return;
            }
            sourceDialog.dismiss();
            alertDialog.show();
            return;
        }
        if (alertDialog.getDialogPriority() == Integer.MAX_VALUE) {
            sourceDialog.dismiss();
            alertDialog.show();
            return;
        }
    }
}
