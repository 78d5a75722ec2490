package com.belratia.sdk.adapter;

import com.belratia.sdk.api.TTObDislike;
import com.bytedance.sdk.openadsdk.TTAdDislike;

/**
 * Shell class - forwards the dislike dialog to the third party SDK's one. A null dialog does
 * nothing.
 */
public class DislikeDialogWrapper implements TTObDislike {

    /**
     * May be null; every method then does nothing, so callers need not check before calling.
     */
    private final TTAdDislike delegate;

    public DislikeDialogWrapper(TTAdDislike dislike) {
        delegate = dislike;
    }

    @Override
    public void showDislikeDialog() {
        if (delegate != null) {
            delegate.showDislikeDialog();
        }
    }

    @Override
    public void setDislikeInteractionCallback(final DislikeInteractionCallback callback) {
        if (delegate != null) {
            // The app's callback is wrapped, not passed on, because the two callback interfaces
            // are separate types. A null callback makes both events no-ops.
            delegate.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    if (callback != null) {
                        callback.onSelected(position, value);
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }
    }
}
