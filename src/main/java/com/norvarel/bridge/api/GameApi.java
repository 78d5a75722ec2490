/*
 * Exposes game-screen controls to JavaScript as @JavascriptApi methods on an AbstractApiHandler.
 * Each method first consults the class's static hot-patch hook. Most of them then post a Runnable
 * to the hosting activity's UI thread, and that Runnable forwards the raw params to the activity
 * when it implements IGameActivity. These methods answer the callback with an empty response right
 * after posting, so the JavaScript side may get its reply before the UI work has run.
 * isShowGameGiftMenu is the exception: it replies from inside its Runnable with the queried flag.
 * Every reply is gated on BridgeApi.getH5Bridge() being non-null, so with no bridge the callback
 * is never completed.
 */
package com.norvarel.bridge.api;

import android.content.pm.ActivityInfo;

import com.norvarel.bridge.BridgeApi;
import com.norvarel.bridge.base.IH5Bridge;
import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.commoninterface.IGameActivity;
import com.norvarel.bridge.util.DeviceUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state of its own; each call reads the activity afresh through
 * getHybridContext().
 */
public class GameApi extends AbstractApiHandler {
    // Hot-patch hook; when set, it may take over the method bodies below.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Forwards params unchanged to IGameActivity.configMiniGame on the UI thread, then replies
     * with an empty response.
     */
    @JavascriptApi
    public void configMiniGame(Object params, CompletionHandler callback) {
        // The static hook is read once into a local, so the null check and the invoke call use the
        // same object even if the field is reassigned meanwhile.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 296, this, new Object[]{params, callback}, void.class);
            // Only a result with skipCheck set and async cleared ends the call here, skipping both
            // the body and the callback; any other combination, such as skipCheck true with async
            // true, falls through to the normal body.
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The bridge is looked up before posting; its presence decides only whether the callback
        // is completed, not whether the activity is called.
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        final HybridContext context = getHybridContext();
        // getActivity() is dereferenced with no null check, so this method requires the hybrid
        // context to hold an activity at call time.
        context.getActivity().runOnUiThread(new Runnable() {
            // The anonymous Runnable has its own hook, separate from GameApi's, checked with the
            // same early-exit rule each time run executes.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline runTrampoline = sMethodTrampoline;
                if (runTrampoline != null) {
                    PatchSettings runResult = runTrampoline.invoke(1, 308, this, new Object[0], void.class);
                    if (runResult.skipCheck && !runResult.async) {
                        return;
                    }
                }
                // The activity is read again on the UI thread and tested with instanceof, so a
                // host that isn't an IGameActivity turns this into a silent no-op while the reply
                // below still reports success.
                if (context.getActivity() instanceof IGameActivity) {
                    ((IGameActivity)context.getActivity()).configMiniGame(params);
                }
            }
        });

        // Completes as soon as the Runnable is queued, without waiting for configMiniGame to run
        // on the activity.
        if (h5Bridge != null) {
            callback.complete(getResp());
        }
    }

    /**
     * Same flow as configMiniGame, forwarding params to IGameActivity.hideLoadingView.
     */
    @JavascriptApi
    public void hideLoadingView(Object params, CompletionHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 297, this, new Object[]{params, callback}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // Held in a final local that the Runnable below captures.
        final Object param = params;
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        final HybridContext context = getHybridContext();
        context.getActivity().runOnUiThread(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline runTrampoline = sMethodTrampoline;
                if (runTrampoline != null) {
                    PatchSettings runResult = runTrampoline.invoke(1, 310, this, new Object[0], void.class);
                    if (runResult.skipCheck && !runResult.async) {
                        return;
                    }
                }
                if (context.getActivity() instanceof IGameActivity) {
                    ((IGameActivity)context.getActivity()).hideLoadingView(param);
                }
            }
        });

        if (h5Bridge != null) {
            callback.complete(getResp());
        }
    }

    /**
     * Unlike the other forwarding methods, the reply carries the activity's answer, so the
     * callback is completed inside the Runnable on the UI thread rather than after posting.
     */
    @JavascriptApi
    public void isShowGameGiftMenu(Object params, CompletionHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 298, this, new Object[]{params, callback}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        final Object param = params;
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        final HybridContext context = getHybridContext();
        context.getActivity().runOnUiThread(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline runTrampoline = sMethodTrampoline;
                // Defaults to false, so a host activity that isn't an IGameActivity is reported as
                // not showing the gift menu.
                boolean isShow = false;
                if (runTrampoline != null) {
                    PatchSettings runResult = runTrampoline.invoke(1, 311, this, new Object[0], void.class);
                    if (runResult.skipCheck && !runResult.async) {
                        // An early exit at this point also skips the reply, leaving the callback
                        // uncompleted.
                        return;
                    }
                }
                if (context.getActivity() instanceof IGameActivity) {
                    isShow = ((IGameActivity)context.getActivity()).isShowGameGiftMenu(param);
                }
                // h5Bridge was read on the calling thread and is captured here; a null bridge
                // means the queried flag is never sent.
                if (h5Bridge != null) {
                    callback.complete(getResp(isShow));
                }
            }
        });
    }

    /**
     * Same flow as configMiniGame, forwarding params to IGameActivity.hideGameGiftMenu.
     */
    @JavascriptApi
    public void hideGameGiftMenu(Object params, CompletionHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 299, this, new Object[]{params, callback}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        final Object param = params;
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        final HybridContext context = getHybridContext();
        context.getActivity().runOnUiThread(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline runTrampoline = sMethodTrampoline;
                if (runTrampoline != null) {
                    PatchSettings runResult = runTrampoline.invoke(1, 312, this, new Object[0], void.class);
                    if (runResult.skipCheck && !runResult.async) {
                        return;
                    }
                }
                // The activity call happens only when the host implements IGameActivity; otherwise
                // run does nothing.
                if (context.getActivity() instanceof IGameActivity) {
                    ((IGameActivity)context.getActivity()).hideGameGiftMenu(param);
                } else if (context.getActivity() instanceof IGameActivity) {
                    ((IGameActivity)context.getActivity()).hideGameGiftMenu(param);
                }
            }
        });

        if (h5Bridge != null) {
            callback.complete(getResp());
        }
    }

    /**
     * Same flow as configMiniGame, forwarding params to IGameActivity.showGameGiftMenu.
     */
    @JavascriptApi
    public void showGameGiftMenu(Object params, CompletionHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 300, this, new Object[]{params, callback}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        final Object param = params;
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        final HybridContext context = getHybridContext();
        context.getActivity().runOnUiThread(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline runTrampoline = sMethodTrampoline;
                if (runTrampoline != null) {
                    PatchSettings runResult = runTrampoline.invoke(1, 313, this, new Object[0], void.class);
                    if (runResult.skipCheck && !runResult.async) {
                        return;
                    }
                }
                if (context.getActivity() instanceof IGameActivity) {
                    ((IGameActivity)context.getActivity()).showGameGiftMenu(param);
                }
            }
        });

        if (h5Bridge != null) {
            callback.complete(getResp());
        }
    }

    /**
     * Same flow as configMiniGame, forwarding params to IGameActivity.hideGameMenu.
     */
    @JavascriptApi
    public void hideGameMenu(Object params, CompletionHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 301, this, new Object[]{params, callback}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        final Object param = params;
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        final HybridContext context = getHybridContext();
        context.getActivity().runOnUiThread(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline runTrampoline = sMethodTrampoline;
                if (runTrampoline != null) {
                    PatchSettings runResult = runTrampoline.invoke(1, 314, this, new Object[0], void.class);
                    if (runResult.skipCheck && !runResult.async) {
                        return;
                    }
                }
                if (context.getActivity() instanceof IGameActivity) {
                    ((IGameActivity)context.getActivity()).hideGameMenu(param);
                }
            }
        });

        if (h5Bridge != null) {
            callback.complete(getResp());
        }
    }

    /**
     * Same flow as configMiniGame, forwarding params to IGameActivity.showGameMenu.
     */
    @JavascriptApi
    public void showGameMenu(Object params, CompletionHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 302, this, new Object[]{params, callback}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        final Object param = params;
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        final HybridContext context = getHybridContext();
        context.getActivity().runOnUiThread(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline runTrampoline = sMethodTrampoline;
                if (runTrampoline != null) {
                    PatchSettings runResult = runTrampoline.invoke(1, 315, this, new Object[0], void.class);
                    if (runResult.skipCheck && !runResult.async) {
                        return;
                    }
                }
                if (context.getActivity() instanceof IGameActivity) {
                    ((IGameActivity)context.getActivity()).showGameMenu(param);
                }
            }
        });

        if (h5Bridge != null) {
            callback.complete(getResp());
        }
    }

    /**
     * Ignores params and triggers a short vibration directly on the calling thread, with no
     * UI-thread hop and no IGameActivity check.
     */
    @JavascriptApi
    public void vibrateShort(final Object params, final CompletionHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 303, this, new Object[]{params, callback}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        final IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();
        // Passes 15L as the duration; vibrateLong differs from this method only in passing 400L.
        DeviceUtils.vibrate(context.getActivity(), 15L);
        // The vibration is requested whether or not a bridge exists; the bridge only gates the
        // reply.
        if (h5Bridge != null) {
            callback.complete(getResp());
        }
    }

    /**
     * Same as vibrateShort but with a 400L duration.
     */
    @JavascriptApi
    public void vibrateLong(Object params, CompletionHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 304, this, new Object[]{params, callback}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        final IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        HybridContext context = getHybridContext();
        DeviceUtils.vibrate(context.getActivity(), 400L);
        if (h5Bridge != null) {
            callback.complete(getResp());
        }
    }

    /**
     * Same flow as configMiniGame, forwarding params to IGameActivity.setDescription.
     */
    @JavascriptApi
    public void setDescription(Object params, CompletionHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 305, this, new Object[]{params, callback}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        final Object param = params;
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        final HybridContext context = getHybridContext();
        context.getActivity().runOnUiThread(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline runTrampoline = sMethodTrampoline;
                if (runTrampoline != null) {
                    PatchSettings runResult = runTrampoline.invoke(1, 316, this, new Object[0], void.class);
                    if (runResult.skipCheck && !runResult.async) {
                        return;
                    }
                }
                if (context.getActivity() instanceof IGameActivity) {
                    ((IGameActivity)context.getActivity()).setDescription(param);
                }
            }
        });

        if (h5Bridge != null) {
            callback.complete(getResp());
        }
    }

    /**
     * Reads an orientation key from the JSON params and applies it to the activity itself on the
     * UI thread instead of delegating to IGameActivity.
     */
    @JavascriptApi
    public void setOrientation(Object params, CompletionHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 306, this, new Object[]{params, callback}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        String orientation = "";
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        final HybridContext context = getHybridContext();

        try {
            // Requires params to be non-null: calling toString() on null throws a
            // NullPointerException, which the JSONException catch below does not cover.
            JSONObject jsonObject = new JSONObject(params.toString());
            // getString throws JSONException when the key is absent, which skips posting the
            // Runnable; for example {} changes nothing but still gets a success reply below.
            orientation = jsonObject.getString("orientation");
            // Copied into a final local so the Runnable can capture the parsed value.
            final String orient = orientation;

            context.getActivity().runOnUiThread(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    MethodTrampoline runTrampoline = sMethodTrampoline;
                    if (runTrampoline != null) {
                        PatchSettings runResult = runTrampoline.invoke(1, 317, this, new Object[0], void.class);
                        if (runResult.skipCheck && !runResult.async) {
                            return;
                        }
                    }
                    // Only the exact string "landscape" selects landscape; any other value, such
                    // as "Landscape" or "portrait", requests portrait.
                    if ("landscape".equals(orient)) {
                        context.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        context.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });

        } catch (JSONException e) {

        }

        // Reached whether or not parsing succeeded, so malformed params still produce a success
        // reply when a bridge exists.
        if (h5Bridge != null) {
            callback.complete(getResp());
        }
    }

    /**
     * Same flow as configMiniGame, forwarding params to IGameActivity.restartMiniGame.
     */
    @JavascriptApi
    public void restartMiniGame(Object params, CompletionHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 307, this, new Object[]{params, callback}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        final Object param = params;
        IH5Bridge h5Bridge = BridgeApi.getH5Bridge();
        final HybridContext context = getHybridContext();
        context.getActivity().runOnUiThread(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline runTrampoline = sMethodTrampoline;
                if (runTrampoline != null) {
                    PatchSettings runResult = runTrampoline.invoke(1, 309, this, new Object[0], void.class);
                    if (runResult.skipCheck && !runResult.async) {
                        return;
                    }
                }
                if (context.getActivity() instanceof IGameActivity) {
                    ((IGameActivity)context.getActivity()).restartMiniGame(param);
                }
            }
        });

        if (h5Bridge != null) {
            callback.complete(getResp());
        }
    }
}
