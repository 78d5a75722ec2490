/*
 * Gives web game pages a single text-based entry point into native features: vibration, manifest
 * metadata, session values, the clipboard, text sharing, app checks and launches, screen
 * orientation, fullscreen, descriptions, gift menus, URL opening and exit. The page calls call()
 * with a function name and a JSON string, and call() routes to a private handler or to a UI-thread
 * task on the hosting activity. Every method and every posted Runnable first consults a static
 * trampoline field, and that trampoline's result can replace the method's own behaviour. Handlers
 * catch their own exceptions and return an empty string on failure, so the page gets text back for
 * any name or input.
 */
package com.norvarel.qu.open.single.bridge;


import com.norvarel.qukan.patch.PatchSettings;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.norvarel.qu.open.single.QRuntime;
import com.norvarel.qu.open.single.activity.QRuntimeWebActivity;
import com.norvarel.qu.open.single.activity.QRuntimeX5WebActivity;
import com.norvarel.qu.open.single.stack.StackManager;
import com.norvarel.qu.open.single.utils.ClipboardUtil;
import com.norvarel.qu.open.single.utils.JsonUtil;
import com.norvarel.qu.open.single.utils.MetaUtil;
import com.norvarel.qu.open.single.utils.PackageUtil;
import com.norvarel.qu.open.single.utils.ScreenUtil;
import com.norvarel.qu.open.single.utils.SessionUtil;
import com.norvarel.qu.open.single.utils.ShareUtil;
import com.norvarel.qu.open.single.utils.VibrateUtil;
import com.norvarel.qukan.patch.MethodTrampoline;

import org.json.JSONObject;

/**
 * Holds the hosting activity and its web view for the lifetime of the bridge, with no other
 * per-instance state.
 */
public class GameBridge {
    /**
     * Shared by every GameBridge instance; while it is null, each method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Target of vibration, clipboard, package, share and UI-thread calls; activity-specific
     * features work only when this is a QRuntimeWebActivity or QRuntimeX5WebActivity.
     */
    private Activity mActivity;
    /**
     * Used only as a message queue for the orientation and fullscreen tasks.
     */
    private View mView;

    public GameBridge(Activity activity, View webView) {
        this.mActivity = activity;
        this.mView = webView;
    }

    /**
     * Dispatches on funName by exact string match. Names the chain does not recognise reach the
     * final return and give "". The dispatch itself throws on no input it is given, because each
     * handler catches its own errors.
     */
    @JavascriptInterface
    public String call(final String funName, final String data) {
        // Reading the static field once into a local means a concurrent reassignment cannot turn
        // it null between the check and the invoke.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 9693, this, new Object[]{funName, data}, String.class);
            // The payload replaces the normal result only when skipCheck is set and async is
            // clear. Any other combination falls through to the regular dispatch below.
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }

        // Logs every call at debug level, including the raw data, so clipboard text and session
        // values sent from the page also appear in the log.
        Log.d("GameBridge", funName + " " + data);

        // The constant is on the left of equals, so a null funName matches no branch and ends at
        // the final empty-string return.
        if ("vibrate_short".equals(funName)) {
            // 短震动
            return vibrateShort(data);
        }

        if ("vibrate_long".equals(funName)) {
            // 长震动
            return vibrateLong(data);
        }

        if ("get_metadata".equals(funName)) {
            // 获取metadata
            return getMetadata(data);
        }

        if ("set_session".equals(funName)) {
            // 设置session
            return setSession(data);
        }

        if ("get_session".equals(funName)) {
            // 获取session
            return getSession(data);
        }

        if ("set_clipboard_data".equals(funName)) {
            // 设置剪贴板
            return setClipboardData(data);
        }


        if ("get_clipboard_data".equals(funName)) {
            // 获取剪贴板
            return getClipboardData(data);
        }

        if ("share_message".equals(funName)) {
            // 分享
            return shareMessage(data);
        }

        if ("check_app_exist".equals(funName)) {
            // 检测app是否存在
            return checkAppExist(data);
        }

        if ("open_app".equals(funName)) {
            // 打开第三方app
            return openApp(data);
        }

        if ("set_orientation".equals(funName)) {
            // 设置屏幕方向
            return setOrientation(data);
        }

        // data is a final parameter, which lets the anonymous Runnable capture it. call() returns
        // "" before the task has run on the UI thread.
        if ("set_description".equals(funName)) {
            // 设置描述
            mActivity.runOnUiThread(new Runnable() {
                // Each anonymous Runnable declares its own static trampoline slot, separate from
                // GameBridge.sMethodTrampoline, so each posted task can be replaced on its own.
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patchResult = trampoline.invoke(1, 9708, this, new Object[0], void.class);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return;
                        }
                    }
                    // Only the two known activity types get the description. Any other activity
                    // type makes this task do nothing.
                    if (mActivity instanceof QRuntimeWebActivity) {
                        ((QRuntimeWebActivity) mActivity).setDescription(data);
                    } else if (mActivity instanceof QRuntimeX5WebActivity) {
                        ((QRuntimeX5WebActivity) mActivity).setDescription(data);
                    }
                }
            });

            return "";
        }

        // Like the orientation handler, this defers the actual change to the view's message queue.
        if ("set_full_screen".equals(funName)) {
            return setFullScreen(data);
        }

        if ("open_url".equals(funName)) {
            // 打开url
            return openUrl(data);
        }

        if ("exit".equals(funName)) {
            // 退出
            return exit(data);
        }

        // String concatenation turns the activity's answer into text, for example true becomes
        // "true". If the activity is neither type, control leaves this if and returns "" at the
        // end.
        if ("is_show_gift_menu".equals(funName)) {
            if (mActivity instanceof QRuntimeWebActivity) {
                return "" + ((QRuntimeWebActivity) mActivity).isShowGameGiftMenu(data);
            } else if (mActivity instanceof QRuntimeX5WebActivity) {
                return "" + ((QRuntimeX5WebActivity) mActivity).isShowGameGiftMenu(data);
            }
        } else if ("show_gift_menu".equals(funName)) {
            mActivity.runOnUiThread(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patchResult = trampoline.invoke(1, 9709, this, new Object[0], void.class);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return;
                        }
                    }
                    if (mActivity instanceof QRuntimeWebActivity) {
                        ((QRuntimeWebActivity) mActivity).showGameGiftMenu(data);
                    } else if (mActivity instanceof QRuntimeX5WebActivity) {
                        ((QRuntimeX5WebActivity) mActivity).showGameGiftMenu(data);
                    }
                }
            });

        } else if ("hide_gift_menu".equals(funName)) {
            mActivity.runOnUiThread(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patchResult = trampoline.invoke(1, 9710, this, new Object[0], void.class);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return;
                        }
                    }
                    if (mActivity instanceof QRuntimeWebActivity) {
                        ((QRuntimeWebActivity) mActivity).hideGameGiftMenu(data);
                    } else if (mActivity instanceof QRuntimeX5WebActivity) {
                        ((QRuntimeX5WebActivity) mActivity).hideGameGiftMenu(data);
                    }
                }
            });
        } else if ("config_mini_game".equals(funName)) {
            mActivity.runOnUiThread(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patchResult = trampoline.invoke(1, 9711, this, new Object[0], void.class);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return;
                        }
                    }
                    if (mActivity instanceof QRuntimeWebActivity) {
                        ((QRuntimeWebActivity) mActivity).configMiniGame(data);
                    } else if (mActivity instanceof QRuntimeX5WebActivity) {
                        ((QRuntimeX5WebActivity) mActivity).configMiniGame(data);
                    }
                }
            });
        } else if ("hide_loading_view".equals(funName)) {
            mActivity.runOnUiThread(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patchResult = trampoline.invoke(1, 9712, this, new Object[0], void.class);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return;
                        }
                    }
                    if (mActivity instanceof QRuntimeWebActivity) {
                        ((QRuntimeWebActivity) mActivity).hideLoadingView(data);
                    } else if (mActivity instanceof QRuntimeX5WebActivity) {
                        ((QRuntimeX5WebActivity) mActivity).hideLoadingView(data);
                    }
                }
            });
        }

        // Reached by unknown names, by the four posted gift-menu, config and loading tasks, and by
        // is_show_gift_menu on an unrecognised activity.
        return "";
    }

    /**
     * Ignores data; it passes 15L to VibrateUtil, against 400L in vibrateLong. Exceptions from the
     * vibrator are swallowed, so the page always gets "".
     */
    private String vibrateShort(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9694, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            VibrateUtil.vibrate(mActivity, 15L);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Same path as vibrateShort with the longer duration value 400L; data is ignored.
     */
    private String vibrateLong(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9695, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            VibrateUtil.vibrate(mActivity, 400L);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Expects JSON such as {"key":"X"} and returns MetaUtil's value for X. Malformed JSON, a
     * missing "key" or an exception from MetaUtil all yield "".
     */
    private String getMetadata(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9696, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            String key = new JSONObject(data).getString("key");
            return MetaUtil.get(mActivity, key);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Expects {"content":"..."}. With no content field nothing is copied, and "" is returned
     * either way.
     */
    private String setClipboardData(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9697, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            String content = new JSONObject(data).getString("content");
            ClipboardUtil.setClipboardData(mActivity, content);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * If ClipboardUtil returns null, the toString call throws a NullPointerException, which the
     * catch turns into "". An empty clipboard and a failure therefore look the same to the page.
     */
    private String getClipboardData(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9698, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            return ClipboardUtil.getClipboardData(mActivity).toString();
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Reads {"key":"k"} and returns whatever SessionUtil holds for k. The data comes from
     * SessionUtil, not from this bridge instance, so one value can be shared with other code that
     * uses SessionUtil.
     */
    private String getSession(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9699, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String key = jsonObject.getString("key");

            return SessionUtil.getSession(key);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Both "key" and "value" are required. If either is missing, getString throws before
     * setSession runs, so nothing is stored.
     */
    private String setSession(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9700, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String key = jsonObject.getString("key");
            String value = jsonObject.getString("value");

            SessionUtil.setSession(key, value);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Only "message" is required; without it nothing is shared.
     */
    private String shareMessage(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9701, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // app title
            String title = "分享到 | Share To";
            // 详细信息
            String message = jsonObject.getString("message");
            // 目标包名
            String packageName = "";
            // 目标activity名称
            String activityName = "";
            // Each optional field has its own try, so a missing field keeps its default without
            // stopping the share. For example, {"message":"hi"} shares with the default title and
            // empty package and activity names.
            try {packageName = jsonObject.getString("package_name");} catch (Exception e) {}
            try {activityName = jsonObject.getString("activity_name");} catch (Exception e) {}
            try {title = jsonObject.getString("title");} catch (Exception e) {}

            ShareUtil.shareText(mActivity, title, message, packageName, activityName);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Gives the page a three-way answer: "true" or "false" from the installed-package check, or ""
     * when the JSON has no "package_name" or cannot be parsed.
     */
    private String checkAppExist(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9702, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            String packageName = new JSONObject(data).getString("package_name");

            return PackageUtil.checkAppInstalled(mActivity, packageName)?"true":"false";
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Starts the package's launcher activity, adding "params" as extras. getLaunchIntentForPackage
     * returns null for a package with no launchable activity; in that case nothing starts and ""
     * is still returned.
     */
    private String openApp(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9703, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String packageName = jsonObject.getString("package_name");
            Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);

            // Defaults to "" when "params" is absent; that value is still passed through
            // JsonUtil.toBundle below.
            String params = "";
            try {
                params = jsonObject.getString("params");
            } catch (Exception e) {
            }

            if (intent != null) {
                intent.putExtras(JsonUtil.toBundle(params));
                mActivity.startActivity(intent);
            }
        } catch (final Exception e) {
        }

        return "";
    }


    /**
     * A missing "orientation" throws before the post, so the requested orientation stays as it is.
     */
    private String setOrientation(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9704, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            final String orientation = new JSONObject(data).getString("orientation");
            // Posting with zero delay runs the change on the view's UI thread after the current
            // call returns, instead of on the thread that delivered the page's call.
            mView.postDelayed(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patchResult = trampoline.invoke(1, 9713, this, new Object[0], void.class);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return;
                        }
                    }
                    // Only the exact text "landscape" selects landscape. Any other value, for
                    // example "auto" or "Landscape", requests portrait.
                    if ("landscape".equals(orientation)) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }, 0);
        } catch (final Exception e) {
        }

        return "";
    }

    /**
     * Reads "full_screen" and applies it on the view's UI thread with zero delay; a missing field
     * throws before the post, so nothing changes.
     */
    private String setFullScreen(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9705, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            final String full_screen = jsonObject.getString("full_screen");

            mView.postDelayed(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patchResult = trampoline.invoke(1, 9714, this, new Object[0], void.class);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return;
                        }
                    }
                    // Fullscreen turns on only for the exact text "true"; "1" or "TRUE" turn it
                    // off.
                    ScreenUtil.setFullscreen(mActivity, "true".equals(full_screen));
                }
            }, 0);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * "url" is required. The extras come from the whole data object, so the url key itself is also
     * placed in the Bundle along with any other fields.
     */
    private String openUrl(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9706, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String url = jsonObject.getString("url");
            Bundle extras = JsonUtil.toBundle(data);

            QRuntime.getInstance().openUrl(url, extras);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Ignores data. If StackManager.goBack reports that it could not go back for this activity,
     * the activity is finished; otherwise it stays open.
     */
    private String exit(String data) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 9707, this, new Object[]{data}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        if (!StackManager.goBack(mActivity)) {
            mActivity.finish();
        }

        return "";
    }

    /**
     * Returns the constant "__QGameBridge" unless the trampoline supplies a replacement.
     */
    public String getBridgeName() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 9692, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return "__QGameBridge";
    }
}
