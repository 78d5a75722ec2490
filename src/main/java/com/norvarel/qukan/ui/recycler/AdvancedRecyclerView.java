package com.norvarel.qukan.ui.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that HeaderFooterAdapter belongs to; ItemListener is the listener type the
 * adapter holds for its items.
 */
public class AdvancedRecyclerView extends RecyclerView {

    /** Listener for the adapter's items. */
    public interface ItemListener {
    }

    /**
     * Only the one- and two-argument constructors exist; layout inflation uses the two-argument
     * one.
     */
    public AdvancedRecyclerView(Context context) {
        super(context);
    }

    public AdvancedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
