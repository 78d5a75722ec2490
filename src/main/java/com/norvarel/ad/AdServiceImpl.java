/*
 * Registered as the single AdLoader, it requests a reward-video ad for a slot and reports the
 * outcome through an AdCallback. The public loadAd rejects an empty slot ID, clears rewardGranted
 * and queues an AdLoadTask. On that task's thread, the package-level loadAd builds an
 * AdRequestParam with a load listener and a reward-video listener, then sends it through a lazily
 * created ICliFactory. A loaded ad is shown on the top activity's UI thread. Video completion sets
 * rewardGranted, and closing the ad passes that flag to the callback and clears it.
 */
package com.norvarel.ad;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.ICliFactory;
import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.agile.core.AgileCore;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.open.common.base.BaseApplication;
import com.norvarel.open.common.spi.ad.AdCallback;
import com.norvarel.open.common.spi.ad.AdLoader;

import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.qukan.patch.MethodTrampoline;

@QkServiceDeclare(api = AdLoader.class, singleton = true)
public class AdServiceImpl implements AdLoader {
    // Patch hook: a handled, non-pass-through result replaces the method body.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Created on the first getAdFactory call and reused for every later request.
     */
    private ICliFactory adFactory;
    /**
     * Set when a video completes, then read and cleared when the ad closes; the public loadAd also
     * clears it so that each request starts unrewarded. One flag serves all requests.
     */
    boolean rewardGranted = false;

    private ICliFactory getAdFactory() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (null != trampoline) {
            PatchSettings result = trampoline.invoke(2, 34, this, new Object[]{}, ICliFactory.class);
            if (result.skipCheck && !result.async) {
                // The payload must be an ICliFactory or null, or this cast throws
                // ClassCastException.
                return (ICliFactory) result.payload;
            }
        }

        if (adFactory == null) {
            // Built from the application instance on the first call; later calls return the same
            // object.
            adFactory = ICliFactory.obtainInstance(BaseApplication.getInstance(), "1.0");
        }

        return adFactory;
    }

    @Override
    public void loadAd(Context context, String adSlotId, String version, final AdCallback listener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (null != trampoline) {
            PatchSettings result = trampoline.invoke(1, 35, this, new Object[]{context, adSlotId, version, listener}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // A null or empty slot ID ends the call with no callback, so the listener hears nothing.
        if (TextUtils.isEmpty(adSlotId)) {
            return;
        }
        // Reset before queueing so a reward left over from an earlier ad is not reported for this
        // one.
        rewardGranted = false;
        // The request is built and sent on ThreadUtil's executor, not on the caller's thread.
        ThreadUtil.getInstance().execute(new AdLoadTask(this, adSlotId, listener));

    }

    /**
     * Runs from AdLoadTask. Both listeners capture listener, which may be null, so every callback
     * that uses it checks it first.
     */
    final void loadAd(String adSlotId, final AdCallback listener) {
        AdRequestParam adRequestParam = newRequestBuilder()
                .adslotID(adSlotId)
                .adType(4)
                .bannerSize(100, 200)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (null != trampoline) {
                            PatchSettings result = trampoline.invoke(1, 48, this, new Object[]{adObject}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }

                        Log.i("AdDebug", "onADLoaded");
                        // The ad is dropped with no listener callback when the object is null or
                        // no activity is on top.
                        if (adObject != null && getCurrentActivity() != null) {
                            // Posting through the top activity puts showRewardVideo on the UI
                            // thread.
                            getCurrentActivity().runOnUiThread(new Runnable() {
                                public static MethodTrampoline sMethodTrampoline;

                                @Override
                                public void run() {
                                    MethodTrampoline trampoline = sMethodTrampoline;
                                    if (null != trampoline) {
                                        PatchSettings result = trampoline.invoke(1, 50, this, new Object[]{}, void.class);
                                        if (result.skipCheck && !result.async) {
                                            return;
                                        }
                                    }

                                    showAd(adObject);
                                }
                            });
                        }
                    }

                    final void showAd(IMultiAdObject adObject) {
                        // Shows the video over whichever activity is on top when this runs.
                        adObject.showRewardVideo(getCurrentActivity());
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (null != trampoline) {
                            PatchSettings result = trampoline.invoke(1, 49, this, new Object[]{errorMsg}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }

                        Log.i("AdDebug", "onAdFailed:" + errorMsg);
                        // A load failure reaches the listener as onAdFailed with code 0 and the
                        // library's message.
                        if (listener != null) {
                            listener.onAdFailed(0, errorMsg);
                        }
                    }
                })
                .adRewardVideoListener(new AdRequestParam.ADRewardVideoListener() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onVideoComplete(Bundle bundle) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (null != trampoline) {
                            PatchSettings result = trampoline.invoke(1, 44, this, new Object[]{bundle}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }

                        Log.i("AdDebug", "onVideoComplete");
                        // Only records completion; the listener learns of it when the ad closes.
                        rewardGranted = true;
                    }

                    @Override
                    public void onAdShow(Bundle bundle) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (null != trampoline) {
                            PatchSettings result = trampoline.invoke(1, 41, this, new Object[]{bundle}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }

                        Log.i("AdDebug", "onAdShow");
                        // The listener's onAdLoaded fires when the ad is shown, not when loading
                        // finished.
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onReward(Bundle bundle) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (null != trampoline) {
                            PatchSettings result = trampoline.invoke(1, 46, this, new Object[]{bundle}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }

                        // Logged only; the reward reported to the listener comes from
                        // onVideoComplete.
                        Log.i("AdDebug", "onReward");
                    }

                    @Override
                    public void onAdClick(Bundle bundle) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (null != trampoline) {
                            PatchSettings result = trampoline.invoke(1, 42, this, new Object[]{bundle}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }

                        Log.i("AdDebug", "onAdClick");
                        if (listener != null) {
                            // A click is reported to the listener as onAdClicked.
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose(Bundle bundle) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (null != trampoline) {
                            PatchSettings result = trampoline.invoke(1, 43, this, new Object[]{bundle}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }

                        Log.i("AdDebug", "onAdClose");
                        if (listener != null) {
                            // Reports true only if onVideoComplete ran since the last reset. For
                            // example, complete then close reports true, and close without
                            // completion reports false. The flag is then cleared, so a repeated
                            // close reports false.
                            listener.onRewardChanged(rewardGranted);
                        }
                        rewardGranted = false;
                    }

                    @Override
                    public void onSkippedVideo(Bundle bundle) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (null != trampoline) {
                            PatchSettings result = trampoline.invoke(1, 47, this, new Object[]{bundle}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }

                        Log.i("AdDebug", "onSkippedVideo");
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onVideoError(Bundle bundle) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (null != trampoline) {
                            PatchSettings result = trampoline.invoke(1, 45, this, new Object[]{bundle}, void.class);
                            if (result.skipCheck && !result.async) {
                                return;
                            }
                        }

                        Log.i("AdDebug", "onVideoError");
                        if (listener != null) {
                            // A video error is reported as a failure.
                            listener.onAdFailed(0, "onVideoError");
                        }
                    }

                })
                .extraBundle(buildExtraBundle())
                .build();
        // An exception while creating or sending the request is only printed, so the listener gets
        // no failure callback for it.
        try {
            getAdFactory().createNativeMultiAdRequest().invokeADV(adRequestParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a fresh builder for each request unless the trampoline supplies one.
     */
    private AdRequestParam.Builder newRequestBuilder() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (null != trampoline) {
            PatchSettings result = trampoline.invoke(2, 37, this, new Object[]{}, AdRequestParam.Builder.class);
            if (result.skipCheck && !result.async) {
                return (AdRequestParam.Builder) result.payload;
            }
        }

        return new AdRequestParam.Builder();
    }

    /**
     * Returns AgileCore's top activity, which may be null when no activity is on top.
     */
    private Activity getCurrentActivity() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (null != trampoline) {
            PatchSettings result = trampoline.invoke(2, 38, this, new Object[]{}, Activity.class);
            if (result.skipCheck && !result.async) {
                return (Activity) result.payload;
            }
        }

        return AgileCore.getInstance().getTopActivity();
    }

    private Bundle buildExtraBundle() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (null != trampoline) {
            PatchSettings result = trampoline.invoke(2, 39, this, new Object[]{}, Bundle.class);
            if (result.skipCheck && !result.async) {
                return (Bundle) result.payload;
            }
        }

        Bundle extraBundle = new Bundle();
        // The extras carry the logged-in user's ID and the app channel, which is looked up with
        // the top activity as context.
        extraBundle.putString("memberid", LoginHelper.getUserId());
        extraBundle.putString("qk_dtu_id", AppUtil.getChannel(getCurrentActivity()));
        return extraBundle;
    }
}
