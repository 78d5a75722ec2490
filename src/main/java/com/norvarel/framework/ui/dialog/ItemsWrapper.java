/*
 * Serializable holder for a two-level list of DialogOperationBean, an outer list of inner lists.
 * Both accessors consult the static sMethodTrampoline first, returning or skipping on its request;
 * otherwise they read or replace the list reference with no copying or null handling.
 */
package com.norvarel.framework.ui.dialog;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Serializable;
import java.util.List;

public class ItemsWrapper implements Serializable {
    public static MethodTrampoline sMethodTrampoline;

    private List<List<DialogOperationBean>> items;

    public List<List<DialogOperationBean>> getItems() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2570, this, new Object[0], List.class);
            if (settings.skipCheck && !settings.async)
                return (List<List<DialogOperationBean>>) settings.payload;
        }
        return items;
    }

    public void setItems(List<List<DialogOperationBean>> items) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 2571, this, new Object[]{items}, Void.TYPE);
            if (settings.skipCheck && !settings.async)
                return;
        }
        // Keeps the caller's list reference, so later changes the caller makes to it show up here.
        this.items = items;
    }
}
