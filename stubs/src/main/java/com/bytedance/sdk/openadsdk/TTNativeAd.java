/*
 * Stand-in for the Pangle (bytedance) ad SDK, which is not served on Maven Central: only the
 * members the app calls. It loads no ad.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/** A native ad the app draws itself from its texts and images. */
public interface TTNativeAd {

    Bitmap getAdLogo();

    String getSource();

    String getTitle();

    String getDescription();

    String getButtonText();

    int getImageMode();

    int getInteractionType();

    int getAppScore();

    int getAppCommentNum();

    int getAppSize();

    TTImage getIcon();

    TTImage getVideoCoverImage();

    List<TTImage> getImageList();

    List<FilterWord> getFilterWords();

    Map<String, Object> getMediaExtraInfo();

    void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    View downloadView, AdInteractionListener listener);

    void setActivityForDownloadApp(Activity activity);

    TTAdDislike getDislikeDialog(Activity activity);

    TTAdDislike getDislikeDialog(TTDislikeDialogAbstract dislikeDialog);

    void setDownloadListener(TTAppDownloadListener listener);

    DownloadStatusController getDownloadStatusController();

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
