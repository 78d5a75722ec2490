package com.belratia.sdk.api;

/**
 * The "not interested" dialog of an ad.
 */
public interface TTObDislike {

    void showDislikeDialog();

    void setDislikeInteractionCallback(DislikeInteractionCallback callback);

    /**
     * The wrapper forwards both events unchanged.
     */
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
