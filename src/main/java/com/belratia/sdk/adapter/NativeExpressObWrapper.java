/*
 * Adapts a TTNativeExpressAd from the ad SDK to the TTNativeExpressOb interface by keeping it in
 * one field and forwarding each call to it. Getters return the delegate's value, or 0 or null when
 * no delegate was given. Setters and actions do nothing in that case. Listener and dialog setters
 * wrap the caller's object in an anonymous SDK-side adapter that renames callbacks, for example
 * onAdClicked to onObClicked, and drops events when the caller passed null. Filter words are
 * copied into FilterWordOb trees by a recursive converter, and the video model is wrapped in a new
 * VideoControllerDataModel on each call. The class keeps no state beyond the delegate, so it
 * imposes no call order of its own.
 */
package com.belratia.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.belratia.sdk.api.TTNativeExpressOb;
import com.belratia.sdk.api.TTObAppDownloadListener;
import com.belratia.sdk.api.TTObDislike;
import com.belratia.sdk.api.TTObDislikeDialogAbstract;
import com.belratia.sdk.api.model.FilterWordOb;
import com.belratia.sdk.api.model.VideoControllerDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shell class - Can only forward to the third party SDK
 */
public class NativeExpressObWrapper implements TTNativeExpressOb {

    /**
     * Set only by the constructor and never reassigned here. It may be null, and then every
     * override below falls back to a default instead of throwing.
     */
    private TTNativeExpressAd delegate;

    /**
     * Null is accepted without a check. The per-method null checks make such a wrapper inert
     * rather than failing.
     */
    public NativeExpressObWrapper(TTNativeExpressAd ob) {
        delegate = ob;
    }

    /**
     * 0 is also the no-delegate fallback, so callers cannot tell that case from a real image mode
     * of 0 reported by the SDK.
     */
    @Override
    public int getImageMode() {
        if (delegate != null) {
            return delegate.getImageMode();
        }
        return 0;
    }

    /**
     * The map is returned as the delegate gives it, with no copy made here. Null means there is no
     * delegate or the SDK returned null.
     */
    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (delegate != null) {
            return delegate.getMediaExtraInfo();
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

    /**
     * The API's getExpressObView maps onto the SDK's getExpressAdView. A null result can come from
     * a missing delegate or from the SDK itself.
     */
    @Override
    public View getExpressObView() {
        if (delegate != null) {
            return delegate.getExpressAdView();
        }
        return null;
    }

    /**
     * The interval is passed through with no range check here. Without a delegate the value is
     * dropped and not remembered for later.
     */
    @Override
    public void setSlideIntervalTime(int time) {
        if (delegate != null) {
            delegate.setSlideIntervalTime(time);
        }
    }

    /**
     * Without a delegate the listener is never registered, so none of its methods will ever be
     * called.
     */
    @Override
    public void setExpressInteractionListener(final ExpressObInteractionListener listener) {
        if (delegate != null) {
            // Each call builds a new adapter that captures this listener. Arguments keep their
            // order, and only the click and show callbacks change name, to onObClicked and
            // onObShow.
            delegate.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                @Override
                public void onAdClicked(View view, int type) {
                    // The null test runs on each event, so passing a null listener registers an
                    // adapter that swallows every callback.
                    if (listener != null) {
                        listener.onObClicked(view, type);
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (listener != null) {
                        listener.onObShow(view, type);
                    }
                }

                // Render failure and success keep the SDK's method names and pass the message,
                // code, width and height through unchanged.
                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (listener != null) {
                        listener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (listener != null) {
                        listener.onRenderSuccess(view, width, height);
                    }
                }
            });
        }
    }

    /**
     * Same mapping as the overload above, plus onAdDismiss forwarded as onObDismiss.
     */
    @Override
    public void setExpressInteractionListener(final ObInteractionListener listener) {
        // Both overloads end in the delegate's setExpressInteractionListener. The SDK listener
        // type built here depends only on which API listener type the caller passes.
        if (delegate != null) {
            delegate.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

                @Override
                public void onAdClicked(View view, int type) {
                    if (listener != null) {
                        listener.onObClicked(view, type);
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (listener != null) {
                        listener.onObShow(view, type);
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (listener != null) {
                        listener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (listener != null) {
                        listener.onRenderSuccess(view, width, height);
                    }
                }

                @Override
                public void onAdDismiss() {
                    if (listener != null) {
                        listener.onObDismiss();
                    }
                }
            });
        }
    }

    /**
     * Video events reach the caller only through the delegate's setVideoAdListener, so with no
     * delegate none of them ever fire.
     */
    @Override
    public void setVideoObListener(final ExpressVideoObListener listener) {
        if (delegate != null) {
            // Start, pause, continue and complete are renamed from the VideoAd form to the VideoOb
            // form. Load, progress, error and retry keep their names and arguments.
            delegate.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {

                @Override
                public void onVideoLoad() {
                    if (listener != null) {
                        listener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoAdStartPlay() {
                    if (listener != null) {
                        listener.onVideoObStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    if (listener != null) {
                        listener.onVideoObPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    if (listener != null) {
                        listener.onVideoObContinuePlay();
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    if (listener != null) {
                        listener.onVideoObComplete();
                    }
                }

                // Both times are passed as the SDK gives them, with no unit conversion or clamping
                // here. For example, 1500 and 6000 reach the listener as 1500 and 6000.
                @Override
                public void onProgressUpdate(long currentPlayTime, long totalPlayTime) {
                    if (listener != null) {
                        listener.onProgressUpdate(currentPlayTime, totalPlayTime);
                    }
                }

                @Override
                public void onVideoError(int errCode, int extraCode) {
                    if (listener != null) {
                        listener.onVideoError(errCode, extraCode);
                    }
                }

                @Override
                public void onClickRetry() {
                    if (listener != null) {
                        listener.onClickRetry();
                    }
                }
            });
        }
    }

    /**
     * Nothing is stored in the wrapper, so a flag set while there is no delegate is lost.
     */
    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        if (delegate != null) {
            delegate.setCanInterruptVideoPlay(canInterrupt);
        }
    }

    @Override
    public void setDislikeCallback(final Activity activity, final TTObDislike.DislikeInteractionCallback callback) {
        if (delegate != null) {
            // The activity goes to the SDK unchanged. Only the callback is adapted, and onSelected
            // passes its position and value through as received.
            delegate.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // A null callback still registers an adapter, one that ignores both selection
                    // and cancel.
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


    /**
     * The activity is handed over as received, with no null check made here.
     */
    @Override
    public void showInteractionExpressOb(Activity activity) {
        if (delegate != null) {
            delegate.showInteractionExpressAd(activity);
        }
    }

    /**
     * Unlike the other setters, the dialog itself is subclassed. The SDK gets a
     * TTDislikeDialogAbstract whose three getters ask the caller's dialog each time they run.
     */
    @Override
    public void setDislikeDialog(final TTObDislikeDialogAbstract dislikeDialog) {
        if (delegate != null) {
            // The base dialog is built with the SDK's InternalContainer context, because this
            // method receives no Context or Activity from the caller.
            delegate.setDislikeDialog(new TTDislikeDialogAbstract(com.bytedance.sdk.openadsdk.core.InternalContainer.getContext()) {
                @Override
                public int getLayoutId() {
                    if (dislikeDialog != null) {
                        return dislikeDialog.getLayoutId();
                    }
                    // 0 is returned as the layout id when the caller passed no dialog.
                    return 0;
                }

                @Override
                public int[] getTTDislikeListViewIds() {
                    if (dislikeDialog != null) {
                        return dislikeDialog.getTTDislikeListViewIds();
                    }
                    // The fallback is an empty array, not null, so code iterating the ids sees
                    // zero entries.
                    return new int[0];
                }

                @Override
                public ViewGroup.LayoutParams getLayoutParams() {
                    if (dislikeDialog != null) {
                        return dislikeDialog.getLayoutParams();
                    }
                    // Null comes back both when there is no caller dialog and when the caller's
                    // dialog itself returns null.
                    return null;
                }
            });
        }
    }

    /**
     * The delegate field stays set after this call, so later calls still forward to the same
     * delegate rather than falling to the null defaults.
     */
    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }


    @Override
    public void render() {
        // This method returns nothing. The wrapper passes render outcomes on only through the
        // onRenderSuccess and onRenderFail forwarding set up in setExpressInteractionListener.
        if (delegate != null) {
            delegate.render();
        }
    }

    @Override
    public void setDownloadListener(final TTObAppDownloadListener listener) {
        if (delegate != null) {
            // All six download callbacks keep their names and argument order. Byte counts, file
            // name and app name pass through unchanged.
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
     * Returns null, not an empty list, when there is no delegate or getFilterWords() gives null; the list
     * allocated here is then discarded. Top-level words that fail to convert stay in the result as
     * null elements.
     */
    @Override
    public List<FilterWordOb> getFilterWords() {
        List<FilterWordOb> result = new ArrayList<>();
        // getFilterWords() is called twice, once for this check and once for the loop.
        if (delegate != null && delegate.getFilterWords() != null) {
            for (FilterWord filterWord : delegate.getFilterWords()) {
                // Every top-level word is added even when conversion yields null, and unlike
                // nested options it is not filtered by isValid(). Three SDK words therefore always
                // give three entries.
                result.add(convertFilterWord(filterWord));
            }
            return result;
        }
        return null;
    }

    /**
     * Recursive: a word becomes a FilterWordOb carrying its id, selection flag and name, plus
     * converted options, which can hold options of their own to any depth.
     */
    private static FilterWordOb convertFilterWord(FilterWord filterWord) {
        if (filterWord == null) {
            return null;
        }
        // A Throwable from a getter, setter, addOption or isValid at this level discards the whole
        // word and returns null. A failure inside an option's own conversion is caught by that
        // recursive call and drops only that option.
        try {
            FilterWordOb result = new FilterWordOb();
            result.setId(filterWord.getId());
            result.setIsSelected(filterWord.getIsSelected());
            result.setName(filterWord.getName());
            List<FilterWord> options = filterWord.getOptions();
            if (options != null && options.size() > 0) {
                for (int i = 0; i < options.size(); i++) {
                    FilterWordOb temp = convertFilterWord(options.get(i));
                    // Options are kept only if they convert and pass isValid(). For example,
                    // options [null, valid A, invalid B] give a result holding only A.
                    if (temp != null && temp.isValid()) {
                        result.addOption(temp);
                    }
                }
            }
            return result;
        } catch (Throwable e) {
        }
        // Reached only after a caught Throwable, because the try block otherwise returns.
        return null;
    }

    /**
     * Get info of video
     */
    @Override
    public VideoControllerDataModel getVideoModel() {
        if (delegate != null) {
            // A new VideoControllerDataModel is built on each call around whatever the delegate
            // returns, including null. Only a missing delegate yields a null result.
            return new VideoControllerDataModel(delegate.getVideoModel());
        }
        return null;
    }
}
