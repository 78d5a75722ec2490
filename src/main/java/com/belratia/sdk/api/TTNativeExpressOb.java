package com.belratia.sdk.api;

import android.app.Activity;
import android.view.View;

import com.belratia.sdk.api.model.FilterWordOb;
import com.belratia.sdk.api.model.VideoControllerDataModel;

import java.util.List;
import java.util.Map;

/**
 * An ad rendered by the ad SDK into a view of its own.
 */
public interface TTNativeExpressOb {

    View getExpressObView();

    int getImageMode();

    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    List<FilterWordOb> getFilterWords();

    VideoControllerDataModel getVideoModel();

    void setSlideIntervalTime(int time);

    /**
     * Of the two overloads, a bare null goes to the ObInteractionListener one, the more specific
     * type. That type adds onObDismiss to these events.
     */
    void setExpressInteractionListener(ExpressObInteractionListener listener);

    void setExpressInteractionListener(ObInteractionListener listener);

    void setVideoObListener(ExpressVideoObListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    /**
     * There are two ways to set up dislike: a callback for the built-in dialog, or
     * setDislikeDialog with a dialog the app draws.
     */
    void setDislikeCallback(Activity activity, TTObDislike.DislikeInteractionCallback callback);

    void setDislikeDialog(TTObDislikeDialogAbstract dislikeDialog);

    void setDownloadListener(TTObAppDownloadListener listener);

    void showInteractionExpressOb(Activity activity);

    void render();

    void destroy();

    /**
     * These are events of the ad's own view. type is passed through as given.
     */
    interface ExpressObInteractionListener {
        void onObClicked(View view, int type);

        void onObShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface ObInteractionListener extends ExpressObInteractionListener {
        void onObDismiss();
    }

    interface ExpressVideoObListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoObStartPlay();

        void onVideoObPaused();

        void onVideoObContinuePlay();

        /**
         * Both values are longs. No unit is fixed here.
         */
        void onProgressUpdate(long current, long duration);

        void onVideoObComplete();

        void onClickRetry();
    }
}
