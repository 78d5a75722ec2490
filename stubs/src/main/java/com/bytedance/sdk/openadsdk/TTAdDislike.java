/*
 * Stand-in for the Pangle (bytedance) ad SDK, which is not served on Maven Central: only the
 * members the app calls. It loads no ad.
 */
package com.bytedance.sdk.openadsdk;

/** The "not interested" dialog of an ad. */
public interface TTAdDislike {

    void showDislikeDialog();

    void setDislikeInteractionCallback(DislikeInteractionCallback callback);

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
