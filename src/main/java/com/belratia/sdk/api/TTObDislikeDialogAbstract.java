package com.belratia.sdk.api;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

/**
 * A dislike dialog drawn by the app: its layout, the ids of its list views and its size.
 */
public abstract class TTObDislikeDialogAbstract extends TTDislikeDialogAbstract {

    /**
     * Adds nothing to the base class, so its contract is the base class's.
     */
    public TTObDislikeDialogAbstract(Context context) {
        super(context);
    }
}
