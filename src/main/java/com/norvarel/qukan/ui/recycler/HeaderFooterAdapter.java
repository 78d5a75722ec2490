/*
 * Holds the rows and header state for a RecyclerView adapter. It reports an item count made of the
 * data rows, one footer slot and the registered header views. Every method first checks the static
 * sMethodTrampoline. When a trampoline is installed and the settings it returns have skipCheck set
 * and async clear, the method returns at once, handing back the payload where it has a result.
 * Subclasses cannot change the count formula because getItemCount is final, but they can override
 * getDataCount.
 */
package com.norvarel.qukan.ui.recycler;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by all instances; while it is null, each method runs only its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Must be non-null before getDataCount runs its own body, since size() is called on it
     * directly.
     */
    protected List<T> items;

    /**
     * Only its size is read here, and each entry adds one slot to getItemCount.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private boolean headerVisible; //头部默认不可见
    private boolean footerVisible; //尾部默认不可见
    private boolean emptyVisible; //空布局默认不可见
    private AdvancedRecyclerView.ItemListener itemListener;


    /**
     * Clears all three visibility flags; headerViews, items and the listener are kept as they are.
     */
    public void resetState() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 11958, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        headerVisible = false;
        footerVisible = false;
        emptyVisible = false;
    }

    public void setHeaderVisible(boolean visible) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 11962, this, new Object[]{new Boolean(visible)}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        headerVisible = visible;
    }

    public boolean isFooterVisible() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 11969, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Boolean) patchSettings.payload).booleanValue();
                }
            }
        }
        return footerVisible;
    }

    @Override
    public final int getItemCount() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(17, 11972, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Integer) patchSettings.payload).intValue();
                }
            }
        }
        // 数据+尾部 => +1
        // 头部+ 头部View数量 => +headerViews.size()
        return getDataCount() + 1 + headerViews.size();
    }

    public int getDataCount() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 11973, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Integer) patchSettings.payload).intValue();
                }
            }
        }
        return items.size();
    }

    public void setItemListener(AdvancedRecyclerView.ItemListener itemListener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 11974, this, new Object[]{itemListener}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.itemListener = itemListener;
    }

}
