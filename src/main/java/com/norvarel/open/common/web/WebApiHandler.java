/*
 * Exposes native actions to page script through methods marked JavascriptApi, each taking the
 * page's argument and a CompletionHandler. Every method reads the web view, activity or context
 * from getHybridContext(). It then either hands work to a service from QKServiceManager or calls
 * back into the page through IWebView.callHandler. Reward ads and back interception answer the
 * page later, from listener objects. Image picking is the only method here that answers through
 * the CompletionHandler.
 */
package com.norvarel.open.common.web;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.bridge.base.commoninterface.IWebView;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.open.common.model.JsAdModel;
import com.norvarel.open.common.share.ShareModel;
import com.norvarel.open.common.share.ShareService;
import com.norvarel.open.common.spi.ad.AdCallback;
import com.norvarel.open.common.spi.ad.AdLoader;
import com.norvarel.open.common.spi.message.MessageNavigator;
import com.norvarel.open.common.spi.notification.MessageModel;
import com.norvarel.open.common.utils.BuildEnv;
import com.norvarel.open.common.utils.MarketUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.torletor.base.activity.SocialFragmentActivity;
import com.torletor.base.fragment.PhotoBaseFragment;
import com.torletor.webview.SocialWebViewApi;

import org.json.JSONException;
import org.json.JSONObject;

public class WebApiHandler extends AbstractApiHandler {
    /**
     * When this is set, each method first calls invoke with its arguments and returns at once if
     * the result has skipCheck true and async false. Each anonymous listener below declares its
     * own field of this name, and its methods check that field instead.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Returns with no response if parsing gives null or adSlotId is empty. Otherwise the page
     * receives callRewardAdComplete with adModel.from. That happens immediately when playback is
     * skipped, or later, from the ad callback, once a verified reward is reported.
     */
    @JavascriptApi
    public void openRewardAd(Object o, CompletionHandler completionHandler) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5895, this,
                    new Object[]{o, completionHandler}, Void.TYPE);
            if (setting.skipCheck && !setting.async) return;
        }
        HybridContext hybridContext = getHybridContext();
        // The argument's toString text is what gets parsed, so o must print as JSON describing the
        // ad.
        JsAdModel adModel = JSONUtils.toObject(o.toString(), JsAdModel.class);
        if (adModel == null || TextUtils.isEmpty(adModel.adSlotId)) return;
        // Playback is skipped only in the online environment. Any other build loads the ad even
        // when skipPlay is "1".
        if (BuildEnv.isOnlineEnv() && TextUtils.equals(adModel.skipPlay, "1")) {
            // 跳过播放，直接通知页面激励完成
            if (hybridContext.getWebView() != null && hybridContext.getWebView() instanceof IWebView) {
                ((IWebView) hybridContext.getWebView()).callHandler("callRewardAdComplete", new String[]{adModel.from});
            }
        } else {
            // Only onRewardChanged acts on the page. The other callbacks contain nothing beyond
            // their own trampoline check.
            AdCallback adCallback = new AdCallback() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onRewardChanged(boolean isVerify) {
                    if (sMethodTrampoline != null) {
                        PatchSettings setting = sMethodTrampoline.invoke(1, 5907,
                                this, new Object[]{isVerify}, Void.TYPE);
                        if (setting.skipCheck && !setting.async) return;
                    }
                    // A reward that is not verified sends nothing to the page.
                    if (isVerify) {
                        if (hybridContext.getWebView() != null && hybridContext.getWebView() instanceof IWebView) {
                            ((IWebView) hybridContext.getWebView()).callHandler("callRewardAdComplete", new String[]{adModel.from});
                        }
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (sMethodTrampoline != null) {
                        PatchSettings setting = sMethodTrampoline.invoke(1, 5905,
                                this, new Object[]{}, Void.TYPE);
                        if (setting.skipCheck && !setting.async) return;
                    }
                }

                @Override
                public void onAdFailed(int code, String msg) {
                    if (sMethodTrampoline != null) {
                        PatchSettings setting = sMethodTrampoline.invoke(1, 5904,
                                this, new Object[]{code, msg}, Void.TYPE);
                        if (setting.skipCheck && !setting.async) return;
                    }
                }

                @Override
                public void onAdClosed() {
                    if (sMethodTrampoline != null) {
                        PatchSettings setting = sMethodTrampoline.invoke(1, 5906,
                                this, new Object[]{}, Void.TYPE);
                        if (setting.skipCheck && !setting.async) return;
                    }
                }

                @Override
                public void onAdShown() {
                    if (sMethodTrampoline != null) {
                        PatchSettings setting = sMethodTrampoline.invoke(1, 5908,
                                this, new Object[]{}, Void.TYPE);
                        if (setting.skipCheck && !setting.async) return;
                    }
                }

                @Override
                public void onAdClicked() {
                    if (sMethodTrampoline != null) {
                        PatchSettings setting = sMethodTrampoline.invoke(1, 5909,
                                this, new Object[]{}, Void.TYPE);
                        if (setting.skipCheck && !setting.async) return;
                    }
                }
            };

            // The callback captures hybridContext and adModel, so the web view it calls is looked
            // up when the reward arrives, not when the ad was requested.
            QKServiceManager.getService(AdLoader.class).loadAd(hybridContext.getContext(), adModel.adSlotId, adModel.from, adCallback);
        }
    }

    /**
     * Passes topColor to the web view only when the key exists, its value is non-empty, and the
     * view implements InterceptableWebView. Otherwise nothing happens. Malformed JSON is caught
     * and printed, so the page never receives an error back.
     */
    @JavascriptApi
    public void setTaskTopColor(Object o, CompletionHandler completionHandler) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5896, this,
                    new Object[]{o, completionHandler}, Void.TYPE);
            if (setting.skipCheck && !setting.async) return;
        }
        String s = o.toString();
        HybridContext hybridContext = getHybridContext();
        try {
            if (new JSONObject(o.toString()).has("topColor")) {
                String color = new JSONObject(s).getString("topColor");
                if (!TextUtils.isEmpty(color) && hybridContext.getWebView() instanceof InterceptableWebView) {
                    ((InterceptableWebView) hybridContext.getWebView()).setStatusColor(color);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs a listener on an InterceptableWebView, so each intercepted back press calls
     * callClickBack on the page with one empty string. Any other kind of view is left untouched.
     */
    @JavascriptApi
    public void setInterceptBack(Object o, CompletionHandler completionHandler) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5897, this,
                    new Object[]{o, completionHandler}, Void.TYPE);
            if (setting.skipCheck && !setting.async) return;
        }
        HybridContext hybridContext = getHybridContext();
        if (hybridContext.getWebView() instanceof InterceptableWebView) {
            ((InterceptableWebView) hybridContext.getWebView()).setInterceptBack(new InterceptableWebView.BackInterceptListener() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onInterceptBack() {
                    if (sMethodTrampoline != null) {
                        PatchSettings setting = sMethodTrampoline.invoke(1, 5902,
                                this, new Object[]{}, Void.TYPE);
                        if (setting.skipCheck && !setting.async) return;
                    }
                    // The web view is looked up again at back press time, and nothing is sent if
                    // it does not implement IWebView.
                    if (hybridContext.getWebView() instanceof IWebView) {
                        ((IWebView) hybridContext.getWebView()).callHandler("callClickBack", new String[]{""});
                    }
                }
            });
        }
    }

    /**
     * String.valueOf turns a null argument into the text "null" instead of throwing. The
     * ShareService receives whatever the conversion returns, together with the hybrid context's
     * context.
     */
    @JavascriptApi
    public void shareToWx(Object o, CompletionHandler completionHandler) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5898, this,
                    new Object[]{o, completionHandler}, Void.TYPE);
            if (setting.skipCheck && !setting.async) return;
        }
        HybridContext hybridContext = getHybridContext();
        ShareModel shareModel = JSONUtils.toObjectWithOption(String.valueOf(o), ShareModel.class, false);
        QKServiceManager.getService(ShareService.class).share(hybridContext.getContext(), shareModel);
    }

    /**
     * Shows nothing unless the argument parses to a MessageModel and the context has an activity.
     * When both hold, the notice is posted to that activity's UI thread.
     */
    @JavascriptApi
    public void showNotificationInApp(Object o, CompletionHandler completionHandler) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5899, this,
                    new Object[]{o, completionHandler}, Void.TYPE);
            if (setting.skipCheck && !setting.async) return;
        }
        HybridContext hybridContext = getHybridContext();
        MessageModel messageModel = JSONUtils.toObjectWithOption(String.valueOf(o), MessageModel.class, false);
        if (messageModel != null && hybridContext.getActivity() != null) {
            hybridContext.getActivity().runOnUiThread(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    if (sMethodTrampoline != null) {
                        PatchSettings setting = sMethodTrampoline.invoke(1, 5903,
                                this, new Object[]{}, Void.TYPE);
                        if (setting.skipCheck && !setting.async) return;
                    }
                    // The activity is read again when the runnable runs, and the notice is shown
                    // through MessageNavigator with an empty string.
                    QKServiceManager.getService(MessageNavigator.class).showAccostNotice(hybridContext.getActivity(), "");
                }
            });
        }
    }

    /**
     * Rating is posted through ThreadUtil.post rather than run inline, and it is skipped entirely
     * when getHybridContext() returns null.
     */
    @JavascriptApi
    public void gotoPraise(Object o, CompletionHandler completionHandler) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5900, this,
                    new Object[]{o, completionHandler}, Void.TYPE);
            if (setting.skipCheck && !setting.async) return;
        }
        HybridContext hybridContext = getHybridContext();
        if (hybridContext != null) {
            ThreadUtil.post(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    if (sMethodTrampoline != null) {
                        PatchSettings setting = sMethodTrampoline.invoke(1, 5910,
                                this, new Object[]{}, Void.TYPE);
                        if (setting.skipCheck && !setting.async) return;
                    }
                    MarketUtils.rateApp(hybridContext.getContext());
                }
            });
        }
    }

    /**
     * Each path either answers through completionHandler at once with code 0 and a message, or
     * leaves the answer to the pickImage callback. On success that callback answers with code 1
     * and the picked file's URL as data; on error it answers with code 0 and the error message.
     */
    @JavascriptApi
    public void loadAndUploadAlbumImage(Object parameter, CompletionHandler completionHandler) {
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 5901, this,
                    new Object[]{parameter, completionHandler}, Void.TYPE);
            if (setting.skipCheck && !setting.async) return;
        }
        HybridContext context = getHybridContext();
        // The activity, web view and fragment checks run in that order, and the first one that
        // fails decides the message sent back.
        if (context.getActivity() instanceof SocialFragmentActivity) {
            View webView = context.getWebView();
            if (webView instanceof SocialWebViewApi) {
                Fragment fragment = ((SocialWebViewApi) webView).getFragment();
                if (fragment instanceof PhotoBaseFragment) {
                    ((PhotoBaseFragment) fragment).pickImage(new PhotoBaseFragment.PhotoResultCallback() {
                        public static MethodTrampoline sMethodTrampoline;

                        @Override
                        public void onSuccess(String fileUrl) {
                            if (sMethodTrampoline != null) {
                                PatchSettings setting = sMethodTrampoline.invoke(1, 5911,
                                        this, new Object[]{fileUrl}, Void.TYPE);
                                if (setting.skipCheck && !setting.async) return;
                            }
                            // getResp(1, "") builds the success response, and data is set to the
                            // picked file's URL before it is completed.
                            ResponseItem responseItem = WebApiHandler.this.getResp(1, "");
                            responseItem.data = fileUrl;
                            completionHandler.complete(responseItem);
                        }

                        @Override
                        public void onError(String message) {
                            if (sMethodTrampoline != null) {
                                PatchSettings setting = sMethodTrampoline.invoke(1, 5912,
                                        this, new Object[]{message}, Void.TYPE);
                                if (setting.skipCheck && !setting.async) return;
                            }
                            ResponseItem responseItem = WebApiHandler.this.getResp(0, message);
                            completionHandler.complete(responseItem);
                        }
                    });
                } else completionHandler.complete(getResp(0, "PhotoBaseFragment"));
            } else completionHandler.complete(getResp(0, "not ISocialWebView"));
        } else {
            completionHandler.complete(getResp(0, "not SocialFragmentActivity"));
        }
    }
}
