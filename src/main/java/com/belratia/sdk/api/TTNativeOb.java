package com.belratia.sdk.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.belratia.sdk.api.model.FilterWordOb;
import com.belratia.sdk.api.model.TTObImage;

import java.util.List;
import java.util.Map;

/**
 * A native ad the app draws itself from its texts and images.
 */
public interface TTNativeOb {

    Bitmap getObLogo();

    View getObView();

    String getSource();

    String getTitle();

    String getDescription();

    String getButtonText();

    int getImageMode();

    int getInteractionType();

    int getAppScore();

    int getAppCommentNum();

    int getAppSize();

    TTObImage getIcon();

    TTObImage getVideoCoverImage();

    List<TTObImage> getImageList();

    List<FilterWordOb> getFilterWords();

    Map<String, Object> getMediaExtraInfo();

    /**
     * The three overloads take a single click view; lists of click and creative views; or the
     * lists plus a download view.
     */
    void registerViewForInteraction(ViewGroup container, View clickView, ObInteractionListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    ObInteractionListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    View downloadView, ObInteractionListener listener);

    void setActivityForDownloadApp(Activity activity);

    /**
     * One overload uses the built-in dialog shown over the activity. The other uses a dialog the
     * app draws.
     */
    TTObDislike getDislikeDialog(Activity activity);

    TTObDislike getDislikeDialog(TTObDislikeDialogAbstract dislikeDialogAbstract);

    void setDownloadListener(TTObAppDownloadListener listener);

    TTObDownloadStatusController getDownloadStatusController();

    /**
     * Each event hands back the ad it belongs to, so one listener can serve several ads.
     */
    interface ObInteractionListener {
        void onObClicked(View view, TTNativeOb ob);

        void onObCreativeClick(View view, TTNativeOb ob);

        void onObShow(TTNativeOb ob);
    }
}
