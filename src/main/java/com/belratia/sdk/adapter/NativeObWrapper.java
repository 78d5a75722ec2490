/*
 * Adapts an SDK TTFeedAd to the TTNativeOb interface. It forwards each getter and action to a
 * single delegate field and returns null, 0 or nothing when that field is null. SDK images become
 * TTObImage values through toTTObImage, and filter words become FilterWordOb trees through the
 * recursive convertFilterWord. Callbacks from the three registerViewForInteraction overloads
 * report this wrapper rather than the SDK ad, while download callbacks pass through unchanged.
 * Dislike dialogs and the download status controller are wrapped in new API objects on each call.
 * The class declares no constructor and holds no state besides the delegate.
 */
package com.belratia.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.belratia.sdk.api.TTNativeOb;
import com.belratia.sdk.api.TTObAppDownloadListener;
import com.belratia.sdk.api.TTObDislike;
import com.belratia.sdk.api.TTObDislikeDialogAbstract;
import com.belratia.sdk.api.TTObDownloadStatusController;
import com.belratia.sdk.api.model.FilterWordOb;
import com.belratia.sdk.api.model.TTObImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shell class - Can only forward to the third party SDK
 */
public class NativeObWrapper implements TTNativeOb {
    /**
     * Package-private and assigned nowhere in this class, so only code in the same package can set
     * it. While it is null, each public method returns its default.
     */
    TTFeedAd delegate;


    /**
     * A null image maps to null. Otherwise its width, height and address fill a new TTObImage.
     */
    protected static TTObImage toTTObImage(TTImage image) {
        if (image == null) return null;
        return new TTObImage(image.getWidth(), image.getHeight(), image.getImageUrl());
    }

    /**
     * The SDK's bitmap is returned as is. Null means there is no delegate or the SDK has no logo.
     */
    @Override
    public Bitmap getObLogo() {
        if (delegate != null) {
            return delegate.getAdLogo();
        }
        return null;
    }

    @Override
    public View getObView() {
        return null;
    }

    @Override
    public String getSource() {
        if (delegate != null) {
            return delegate.getSource();
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (delegate != null) {
            return delegate.getTitle();
        }
        return null;
    }

    @Override
    public String getDescription() {
        if (delegate != null) {
            return delegate.getDescription();
        }
        return null;
    }

    /**
     * 0 doubles as the no-delegate value, so it cannot be told apart from an SDK image mode of 0.
     */
    @Override
    public int getImageMode() {
        if (delegate != null) {
            return delegate.getImageMode();
        }

        return 0;
    }

    @Nullable
    @Override
    public TTObImage getVideoCoverImage() {
        // getVideoCoverImage() is called twice, once for the check and once for the conversion.
        if (delegate != null && delegate.getVideoCoverImage() != null) {
            return toTTObImage(delegate.getVideoCoverImage());
        }
        return null;
    }

    @Override
    public int getInteractionType() {
        if (delegate != null) {
            return delegate.getInteractionType();
        }

        return 0;
    }

    @Override
    public TTObImage getIcon() {
        // getIcon() is called twice, once for the null test and once for the conversion. A null
        // icon returns null without reaching toTTObImage.
        if (delegate != null && delegate.getIcon() != null) {
            return toTTObImage(delegate.getIcon());
        }
        return null;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // The map is handed back exactly as the delegate returns it, with no copy made here.
        if (delegate != null) {
            return delegate.getMediaExtraInfo();
        }

        return null;
    }

    @Override
    public String getButtonText() {
        if (delegate != null) {
            return delegate.getButtonText();
        }
        return null;
    }

    /**
     * Callbacks hand listeners this wrapper, not the TTNativeAd they receive, so listeners always see the
     * TTNativeOb they registered on. A null listener still registers a callback that ignores every
     * event.
     */
    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull View clickObject, final ObInteractionListener listener) {
        // Without a delegate nothing is registered, so the listener will never be called for this
        // ad.
        if (delegate != null) {
            // Each call builds a new adapter. The TTNativeAd argument the SDK passes to each
            // callback is not used.
            delegate.registerViewForInteraction(container, clickObject, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(TTNativeAd ob) {
                    if (listener != null) {
                        listener.onObShow(NativeObWrapper.this);
                    }
                }

                @Override
                public void onAdClicked(View view, TTNativeAd ob) {
                    if (listener != null) {
                        listener.onObClicked(view, NativeObWrapper.this);
                    }
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ob) {
                    if (listener != null) {
                        listener.onObCreativeClick(view, NativeObWrapper.this);
                    }
                }
            });
        }
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews,
                                           final ObInteractionListener listener) {
        if (delegate != null) {
            // Click views and the optional creative views go to the SDK unchanged. Show, click and
            // creative-click map to the listener as in the single-view overload.
            delegate.registerViewForInteraction(container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(TTNativeAd ob) {
                    if (listener != null) {
                        listener.onObShow(NativeObWrapper.this);
                    }
                }

                @Override
                public void onAdClicked(View view, TTNativeAd ob) {
                    if (listener != null) {
                        listener.onObClicked(view, NativeObWrapper.this);
                    }
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ob) {
                    if (listener != null) {
                        listener.onObCreativeClick(view, NativeObWrapper.this);
                    }
                }
            });
        }
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews,
                                           @Nullable View downloadView, final ObInteractionListener listener) {
        if (delegate != null) {
            // The optional download view is added and passed straight through. The callback
            // mapping matches the other two overloads.
            delegate.registerViewForInteraction(container, clickViews, creativeViews, downloadView, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(TTNativeAd ob) {
                    if (listener != null) {
                        listener.onObShow(NativeObWrapper.this);
                    }
                }

                @Override
                public void onAdClicked(View view, TTNativeAd ob) {
                    if (listener != null) {
                        listener.onObClicked(view, NativeObWrapper.this);
                    }
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ob) {
                    if (listener != null) {
                        listener.onObCreativeClick(view, NativeObWrapper.this);
                    }
                }
            });
        }
    }

    @Override
    public void setActivityForDownloadApp(@NonNull Activity activity) {
        // @NonNull is not checked at run time here. The activity goes to the delegate as received.
        if (delegate != null) {
            delegate.setActivityForDownloadApp(activity);
        }
    }

    @Override
    public TTObDislike getDislikeDialog(Activity activity) {
        if (delegate != null) {
            // Each call builds a new DislikeDialogWrapper around whatever the delegate returns,
            // including null. Only a missing delegate gives a null result.
            return new DislikeDialogWrapper(delegate.getDislikeDialog(activity));
        }
        return null;
    }

    @Override
    public TTObDislike getDislikeDialog(TTObDislikeDialogAbstract dislikeDialogAbstract) {
        if (delegate != null) {
            // The caller's dialog object is passed to the delegate as the same reference, and the
            // result is wrapped as in the Activity overload.
            return new DislikeDialogWrapper(delegate.getDislikeDialog(dislikeDialogAbstract));
        }
        return null;
    }

    @Override
    public void setDownloadListener(final TTObAppDownloadListener listener) {
        if (delegate != null) {
            // Each of the six download events keeps its name and argument order, so totals,
            // current bytes, file name and app name reach the listener unchanged.
            delegate.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    if (listener != null) {
                        listener.onIdle();
                    }
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (listener != null) {
                        listener.onDownloadFinished(totalBytes, fileName, appName);
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    if (listener != null) {
                        listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    if (listener != null) {
                        listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (listener != null) {
                        listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (listener != null) {
                        listener.onInstalled(fileName, appName);
                    }
                }
            });
        }
    }

    /**
     * Returns null, not an empty list, when there is no delegate or getFilterWords() gives null. Top-level
     * words that fail to convert stay in the result as null elements.
     */
    @Override
    public List<FilterWordOb> getFilterWords() {
        List<FilterWordOb> result = new ArrayList<>();
        if (delegate != null && delegate.getFilterWords() != null) {
            for (FilterWord filterWord : delegate.getFilterWords()) {
                // Top-level words are not filtered by isValid(). Only options nested inside a word
                // are, so the result keeps one entry per SDK word.
                result.add(convertFilterWord(filterWord));
            }
            return result;
        }
        return null;
    }

    @Override
    public int getAppCommentNum() {
        // 0 is also returned with no delegate, so it can mean either a missing ad or a real count
        // of zero.
        if (delegate != null) {
            return delegate.getAppCommentNum();
        }
        return 0;
    }

    @Override
    public int getAppScore() {
        // The score is returned as the SDK's int, with no scaling here.
        if (delegate != null) {
            return delegate.getAppScore();
        }
        return 0;
    }

    @Override
    public int getAppSize() {
        // The size comes straight from the SDK, with no unit conversion applied.
        if (delegate != null) {
            return delegate.getAppSize();
        }
        return 0;
    }

    /**
     * Returns null when there is no delegate or getImageList() gives null. Null images in the source list
     * become null elements here.
     */
    @Override
    public List<TTObImage> getImageList() {
        List<TTObImage> result = new ArrayList<>();
        if (delegate != null && delegate.getImageList() != null) {
            for (TTImage image : delegate.getImageList()) {
                // One entry is produced per source image. For example, a source list [image
                // 100x50, null] becomes [TTObImage 100x50, null].
                result.add(toTTObImage(image));
            }
            return result;
        }
        return null;
    }


    /**
     * getDownloadStatusController() is checked for null only when the controller is created. Each
     * action calls it again rather than reusing the value checked here.
     */
    @Override
    public TTObDownloadStatusController getDownloadStatusController() {
        if (delegate != null && delegate.getDownloadStatusController() != null) {
            // A new stateless anonymous controller is built on each call. Its two actions act on
            // whatever controller the delegate returns when they run.
            return new TTObDownloadStatusController() {

                @Override
                public void cancelDownload() {
                    delegate.getDownloadStatusController().cancelDownload();
                }

                @Override
                public void changeDownloadStatus() {
                    delegate.getDownloadStatusController().changeDownloadStatus();
                }
            };
        }
        return null;
    }

    /**
     * Converts a word and, recursively, its options. Option entries that come back null or fail
     * isValid() are left out of the parent, for example [null, valid A] keeps only A.
     */
    private static FilterWordOb convertFilterWord(FilterWord filterWord) {
        if (filterWord == null) {
            return null;
        }
        // A Throwable raised at this level, from a getter, setter, addOption or isValid, discards
        // the word and returns null. A nested option's failure is caught inside its own recursive
        // call.
        try {
            FilterWordOb result = new FilterWordOb();
            result.setId(filterWord.getId());
            result.setIsSelected(filterWord.getIsSelected());
            result.setName(filterWord.getName());
            List<FilterWord> options = filterWord.getOptions();
            if (options != null && options.size() > 0) {
                for (int i = 0; i < options.size(); i++) {
                    FilterWordOb temp = convertFilterWord(options.get(i));
                    if (temp != null && temp.isValid()) {
                        result.addOption(temp);
                    }
                }
            }
            return result;
        } catch (Throwable e) {
        }
        // Reached only after a caught Throwable, because the try block otherwise returns the built
        // word.
        return null;
    }
}
