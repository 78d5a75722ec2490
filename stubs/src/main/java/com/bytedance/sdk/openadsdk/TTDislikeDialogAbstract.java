/*
 * Stand-in for the Pangle (bytedance) ad SDK, which is not served on Maven Central: only the
 * members the app calls. It loads no ad.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

/** A dislike dialog drawn by the app: its layout, the ids of its list views and its size. */
public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract int[] getTTDislikeListViewIds();

    public abstract ViewGroup.LayoutParams getLayoutParams();
}
