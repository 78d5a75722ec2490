/*
 * Opens screens from a URL string. navigate optionally rewrites a base H5 prefix, then classifies
 * the URL through RouteUrls. It sends http and https links to a web fragment, activity paths to
 * the router directly, and fragment paths to a shared host activity. Each method first offers its
 * arguments to the static trampoline and returns early when the result has skipCheck set and async
 * clear. openRoute delegates to openRouteWithBundle, so both trampoline checks run on that path.
 */
package com.norvarel.open.common.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.framework.router.Router;
import com.norvarel.open.common.utils.BuildEnv;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * <p>
 * 路由导航
 * </p>
 */
public class RouteNavigator {

    /**
     * Static and shared by all methods; while it is null, navigation always runs the local logic.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static void navigate(Context context, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5157, null, new Object[]{context, url}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // The H5 rewrite applies only in the online environment and only when a non-empty base URL
        // is stored under key_h5_base_url. Every occurrence of the fixed prefix is replaced, and
        // the rest of the string is kept.
        if (BuildEnv.isOnlineEnv()) {
            String h5BaseUrl = PreferenceUtils.getString("key_h5_base_url");
            if (!TextUtils.isEmpty(h5BaseUrl)) {
                // url must be non-null here, because replace is called on it before any
                // classification.
                url = url.replace("https://h5.example/", h5BaseUrl);
            }
        }
        // The HTTP check comes first, so a web link whose path starts with /activity/ still opens
        // in the web fragment. A URL that matches none of the three checks is dropped without any
        // error.
        if (RouteUrls.isHttpUrl(url)) {
            openWebFragment(context, url);
        } else if (RouteUrls.isActivityUrl(url)) {
            openRoute(context, url);
        } else if (RouteUrls.isFragmentUrl(url)) {
            openFragmentRoute(context, url);
        }
    }

    public static void openRoute(Context context, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5158, null, new Object[]{context, url}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A null bundle is passed, so routing by plain URL relies on Router accepting a null
        // bundle in with.
        openRouteWithBundle(context, url, null);
    }

    public static void openRouteWithBundle(Context context, String url, Bundle bundle) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5159, null, new Object[]{context, url, bundle}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Builds the route from the URL, attaches the bundle, and starts it from the given
        // context.
        Router.build(url)
                .with(bundle)
                .go(context);
    }

    public static void openFragmentRoute(Context context, String route) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5160, null, new Object[]{context, route}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A fragment route is not opened directly. Instead, a fixed host activity is started with
        // the route string as an extra, which the host reads to pick its fragment.
        Router.build("qt_friend_ship://uniform/activity/fragment_activity")
                .with("extra_key_fragment_route", route)
                .go(context);
    }

    public static void openWebFragment(Context context, String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 5161, null, new Object[]{context, url}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Reuses the same host activity. The web fragment's route goes in the fragment extra, and
        // the target link goes under pageUrl.
        Router.build("qt_friend_ship://uniform/activity/fragment_activity")
                .with("extra_key_fragment_route", "qt_friend_ship://uniform/fragment/fragment_web")
                .with("pageUrl", url)
                .go(context);
    }
}
