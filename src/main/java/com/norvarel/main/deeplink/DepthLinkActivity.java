/*
 * Entry screen for incoming links and push taps: it reports the link, then either starts the main
 * screen or routes the link, and finishes itself in every case. onCreate first clears the
 * destination stored under DeepLinkRouter.destinationKey. It then reports link, shortcut and
 * push-click events and looks in AgileCore's activity list for a live BaseActivity. With none
 * alive, it stores the link and opens the main route; otherwise it checks login and either opens
 * the link through DeepLinkRouter or stores it. Both methods first defer to sMethodTrampoline and
 * return early when its settings have skipCheck set and async clear.
 */
package com.norvarel.main.deeplink;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.agile.core.AgileCore;
import com.norvarel.framework.router.Router;
import com.norvarel.open.common.CommonConstants;
import com.norvarel.open.common.base.BaseActivity;
import com.norvarel.open.common.report.EventReporter;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.common.utils.UrlUtils;
import com.norvarel.open.common.utils.deeplink.DeepLinkRouter;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.List;

/**
 * 深层链接activity
 */

public class DepthLinkActivity extends Activity{
    /**
     * When this is null, each method simply runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MethodTrampoline trampoline = DepthLinkActivity.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 2847, this, new Object[]{savedInstanceState}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Because the destination is cleared first, after onCreate it holds either an empty string
        // or this launch's link, never a value from an earlier launch.
        PreferenceUtils.putString(DeepLinkRouter.destinationKey, "");
        if (getIntent() != null) {
            getIntent().putExtra("is_not_add_activity_list", true);
        }
        super.onCreate(savedInstanceState);
        String depLink = null;
        if (getIntent() != null && getIntent().getData() != null) {
            depLink = getIntent().getData().toString();
        }
        // This is a plain substring test, so any link whose text contains "from" anywhere is
        // reported, e.g. one with ?from=share or a path segment containing those letters.
        if (!TextUtils.isEmpty(depLink) && depLink.contains("from")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("deep_link_string", depLink);
            EventReporter.reportCommonEvent(getCurrentPageName(), params);
        }
        if (getIntent() != null && getIntent().hasExtra(CommonConstants.keyDesktopShortcut)) {
            EventReporter.reportEventPair("desktop_short_cut", getIntent().getStringExtra(CommonConstants.keyDesktopShortcut));
        }
        Bundle bundle = new Bundle();

        // The "deep_link_push" extra wins over the data URI; the data string is only the fallback
        // when the extra is absent or empty.
        String pushString = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            pushString = getIntent().getExtras().getString("deep_link_push");
            Log.i("DepthLinkActivity","推送的值 : " + pushString);
        }
        if(TextUtils.isEmpty(pushString)){
            pushString = getIntent().getDataString();
        }
        // A string that already carries has_report is not reported again. The push_id and
        // push_channel values are read from the uri parsed before has_report=1 is appended to
        // pushString, and that tagged string is what gets stored or opened below.
        if (!TextUtils.isEmpty(pushString) && pushString.contains("push_id") && !pushString.contains("has_report")) {
            Uri uri = Uri.parse(pushString);
            HashMap<String,String> params = new HashMap<>();
            params.put("has_report","1");
            pushString = UrlUtils.appendParams(pushString,params);
            String pushId = uri.getQueryParameter("push_id");
            String pushChannel = uri.getQueryParameter("push_channel");

            HashMap<String, String> values = new HashMap<>();
            values.put("push_id", pushId);
            values.put("push_channel", pushChannel);
            Log.i("DepthLinkActivity","push_id: "+pushId + " pushChannel  "+pushChannel);
            EventReporter.reportEvent("push", "click_push",
                    "click", values);
        }


        // Only a BaseActivity counts as live; this activity extends plain Activity, so it never
        // counts itself.
        List<Activity> activities = AgileCore.getInstance().getActivities();
        boolean isLive = false;
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                if (activity instanceof BaseActivity) {
                    isLive = true;
                    break;
                }
            }
        }
        if (!isLive) {
            //启动App
            PreferenceUtils.putString(DeepLinkRouter.destinationKey, pushString);
            // The bundle is empty; nothing is put in it on any path.
            Router.build("qt_friend_ship://com.norvarel.friendship/activity/main").with(bundle).go(this);
        } else {
            // need_login is read only from the data URI, so a link that arrives only through the
            // deep_link_push extra always takes the else branch.
            if (getIntent().getData() != null
                    && "1".equals(getIntent().getData().getQueryParameter("need_login"))) {
                // The first check passes false; when it fails, the link is stored instead. When it
                // passes, a second check with true decides between storing pushString and opening
                // depLink, which here is never replaced by pushString.
                if (!LoginHelper.checkLoginAndRedirect(DepthLinkActivity.this, false)) {
                    PreferenceUtils.putString(DeepLinkRouter.destinationKey, pushString);
                } else {
                    try {
                        boolean check = LoginHelper.checkLoginAndRedirect(this, true);
                        if(!check){
                            PreferenceUtils.putString(DeepLinkRouter.destinationKey, pushString);
                        }else{
                            DeepLinkRouter.open(this, depLink);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            } else {
                try {
                    boolean check = LoginHelper.checkLoginAndRedirect(this, true);
                    if(!check){
                        PreferenceUtils.putString(DeepLinkRouter.destinationKey, pushString);
                    }else{
                        // Falls back to pushString when there is no data URI, e.g. a push that
                        // carries only the extra, which by now may carry has_report=1.
                        DeepLinkRouter.open(this, TextUtils.isEmpty(depLink) ? pushString : depLink);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        // finish is reached on every path, including after exceptions caught in the try blocks, so
        // this activity never stays open.
        finish();
    }

    /**
     * Fixed page name used as the page of the deep-link report, unless the trampoline returns
     * another one.
     */
    @NonNull
    public String getCurrentPageName() {
        MethodTrampoline trampoline = DepthLinkActivity.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 2848, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return "activity_deep_link";
    }
}
