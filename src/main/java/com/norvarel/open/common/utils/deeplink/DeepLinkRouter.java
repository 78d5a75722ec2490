/*
 * Dispatches qt_friend_ship deep links to handlers chosen by destination. A static map from
 * destination name to PageSpec is filled once at class load. open() normalizes the link, takes its
 * host as the destination, looks up the spec and passes context, destination, Uri and spec to that
 * spec's DeepLinkInterceptor, which builds a Router request or opens a URL.
 * consumePendingDestination replays a link stored in preferences under destinationKey. Every
 * method, including those of each nested interceptor, first asks its class's static
 * sMethodTrampoline and returns early, skipping its own body, when the settings have skipCheck
 * true and async false.
 */
package com.norvarel.open.common.utils.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.agile.core.AgileCore;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.core.utils.UrlCodec;
import com.norvarel.framework.router.Router;
import com.norvarel.open.common.router.RouteNavigator;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.open.common.utils.UrlOpener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * @功能描述: Deeplink调度器.
 */
public class DeepLinkRouter {

    /**
     * Preference key under which a pending deep link string is kept for consumePendingDestination.
     */
    public static String destinationKey = "_destination";
    private static final String logTag = "a";
    public static MethodTrampoline sMethodTrampoline;
    /**
     * A key containing upper-case letters would never match, because open() lowercases the host
     * before the lookup.
     */
    private static Map<String, PageSpec> pageSpecs = new HashMap<>();

    static {
        // Static initializers run in text order, so pageSpecs already exists here. The fixed
        // destinations home, native_path and uniform are added first, then one WebInterceptor spec
        // for each DeepLinkPages.webPages entry.
        register("home", PageSpec.create("qt_friend_ship://com.norvarel.friendship/activity/main", false, new HomeInterceptor()));
        register("native_path", PageSpec.create("qt_friend_ship://com.norvarel.friendship/activity/", false, new NativePathInterceptor()));
        register("uniform", PageSpec.create("", false, new GenericInterceptor()));

        for (String s : DeepLinkPages.webPages) {
            register(s, PageSpec.create("qt_friend_ship://com.norvarel.friendship/activity/main", false, new WebInterceptor()));
        }
    }

    /**
     * Starts the spec's route with a Bundle carrying the login flag, the link's from parameter and
     * a target tab.
     */
    private static class HomeInterceptor implements DeepLinkInterceptor {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void handle(@NonNull Context context, @NonNull String destination, @NonNull Uri uri, @NonNull PageSpec pageSpec) {
            MethodTrampoline trampoline = HomeInterceptor.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 5620, this, new Object[]{context, destination, uri,
                        pageSpec}, void.class);
                if (settings.skipCheck && !settings.async) {
                    return;
                }
            }

            AppLogger.debug(logTag, "HomeStrategy work on " + destination);
            // need_login=1 in the link forces login on; any other value, or none, falls back to
            // the spec's flag. For example, ?need_login=0 with a spec created with false gives
            // false.
            boolean login = !"1".equals(uri.getQueryParameter("need_login")) ? pageSpec.isLoginRequired() : true;
            Bundle params = new Bundle();
            params.putBoolean("_login", login);
            String from = uri.getQueryParameter("from");
            if (!TextUtils.isEmpty(from)) {
                params.putString("field_news_from", from);
            }
            if (pageSpec.getTargetTab() != null) {
                params.putString("field_target_tab", pageSpec.getTargetTab());
            }

            // For the home destination, a non-empty tab parameter replaces the spec's tab under
            // the same key, so ?tab=video sends video even if the spec named another tab.
            if (TextUtils.equals("home", destination)) {
                String targetTab = uri.getQueryParameter("tab");
                if (!TextUtils.isEmpty(targetTab)) {
                    params.putString("field_target_tab", targetTab);
                }
            }
            Router.build(pageSpec.getRoute()).with(params).go(context);
        }
    }

    /**
     * Opens the http address carried, URL-encoded, in the link's url parameter. It opens either
     * from the current activity through UrlOpener or by routing to the spec's route with the
     * address in a Bundle.
     */
    private static class WebInterceptor implements DeepLinkInterceptor {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void handle(@NonNull Context context, @NonNull String destination, @NonNull Uri uri, @NonNull PageSpec pageSpec) {
            MethodTrampoline trampoline = WebInterceptor.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 5623, this, new Object[]{context, destination, uri,
                        pageSpec}, void.class);
                if (settings.skipCheck && !settings.async) {
                    return;
                }
            }
            try {
                String encodeUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(encodeUrl)) {
                    encodeUrl = UrlCodec.decode(encodeUrl);
                }
                // A url parameter that is missing or empty, before or after decoding, ends
                // handling with nothing opened and no log.
                if (TextUtils.isEmpty(encodeUrl)) {
                    return;
                }

                if (!encodeUrl.toLowerCase().startsWith("http") && !encodeUrl.toLowerCase().startsWith("https")) {
                    return;
                }

                try {
                    Uri url = Uri.parse(encodeUrl);// 解析url，防止解析失败的url导致app处理崩溃
                    Uri.Builder builder = url.buildUpon().appendQueryParameter("from", uri.getQueryParameter("from"));
                    Uri linkUri = builder.build();
                    String url2load = linkUri.toString();
                    // With a current activity, the address opens from it. Otherwise the spec's
                    // route is started from the passed context with field_target_url set.
                    if (AgileCore.getInstance().getCurrentActivity() != null) {
                        UrlOpener.openUrl(AgileCore.getInstance().getCurrentActivity(), url2load);
                    } else {
                        Bundle params = new Bundle();
                        params.putString("field_target_url", url2load);
                        Router.build(pageSpec.getRoute()).with(params).go(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the whole deep link string to RouteNavigator unchanged; the spec's route, which is
     * empty for uniform, is not used here.
     */
    private static class GenericInterceptor implements DeepLinkInterceptor {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void handle(Context context, String destination, Uri uri, PageSpec pageSpec) {
            MethodTrampoline trampoline = GenericInterceptor.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 5622, this, new Object[]{context, destination, uri,
                        pageSpec}, void.class);
                if (settings.skipCheck && !settings.async) {
                    return;
                }
            }
            RouteNavigator.navigate(context, uri.toString());
        }
    }

    /**
     * Builds a route by appending the link's path parameter to the spec's route prefix.
     */
    private static class NativePathInterceptor implements DeepLinkInterceptor {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void handle(Context context, String destination, Uri uri, PageSpec pageSpec) {
            MethodTrampoline trampoline = NativePathInterceptor.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 5621, this, new Object[]{context, destination, uri,
                        pageSpec}, void.class);
                if (settings.skipCheck && !settings.async) {
                    return;
                }
            }
            // When the link carries need_login=1 and LoginHelper.checkLogin returns true, the link
            // is dropped here; otherwise routing goes on.
            if ("1".equals(uri.getQueryParameter("need_login"))) {
                if (LoginHelper.checkLogin(context)) {
                    return;
                }
            }
            String path = "";
            if (uri != null) {
                path = pageSpec.getRoute() + uri.getQueryParameter("path");
            }
            if (!TextUtils.isEmpty(path)) {
                Router.build(path).go(context);
            }
        }
    }


    /**
     * uri.getHost 会把scheme和相关参数去除，例如 qt_news://activity/main ,host = activity
     * 例如：qt_friend_ship://com.norvarel.friendship/main, host =
     * com.norvarel.friendship
     */
    public static void open(@NonNull Context context, String url) {
        MethodTrampoline trampoline = DeepLinkRouter.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 5615, null, new Object[]{context, url}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // A null or empty link is logged and ignored.
        if (TextUtils.isEmpty(url)) {
            AppLogger.debug(logTag, "deep link is empty");
            return;
        }
        if (url.contains("qtfriendship")) {
            url = url.replace("qtfriendship", "qt_friend_ship");
        }

        Uri uri = Uri.parse(url);
        // Opaque URIs and other schemes are ignored silently, unlike the empty-host and
        // unknown-destination cases below, which are logged.
        if (uri != null && uri.isHierarchical() && "qt_friend_ship".equals(uri.getScheme())) {
            String destination = uri.getHost();
            if (TextUtils.isEmpty(destination)) {
                AppLogger.debug(logTag, "deep link host is empty");
                return;
            }

            destination = destination.toLowerCase();

            PageSpec pageSpec = pageSpecs.get(destination);
            if (pageSpec == null) {
                AppLogger.debug(logTag, "deep link pageSpec is null");
                return;
            }

            DeepLinkInterceptor interceptor = pageSpec.getInterceptor();
            if (interceptor != null) {
                interceptor.handle(context, destination, uri, pageSpec);
            } else {
                AppLogger.debug(logTag, "deep link interceptor is null");
            }
        }
    }

    private static void register(String destination, PageSpec spec) {
        // Maps a destination to its spec. A repeated name replaces the earlier entry through
        // HashMap.put, unless isRegistered reports it as present, in which case
        // IllegalArgumentException is thrown.
        MethodTrampoline trampoline = DeepLinkRouter.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(10, 5616, null, new Object[]{destination, spec}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (isRegistered(destination)) {
            throw new IllegalArgumentException(String.format("%s %s", destination, "already exist"));
        }
        if (pageSpecs == null) {
            pageSpecs = new HashMap<>(32);
        }
        pageSpecs.put(destination, spec);
    }

    public static boolean consumePendingDestination() {
        // Returns true whenever a non-empty link was read, even if there was no current activity
        // to start it. In that case, or if startActivity throws (the exception is printed), the
        // stored link is kept for a later call. After a successful start it is reset to empty.
        MethodTrampoline trampoline = DeepLinkRouter.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 5619, null, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        String deeplink = null;
        try {
            deeplink = PreferenceUtils.getString(destinationKey, "");
            if (!TextUtils.isEmpty(deeplink) && AgileCore.getInstance().getCurrentActivity() != null) {
                AgileCore.getInstance().getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)));
                //清空
                PreferenceUtils.putString(destinationKey, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(deeplink);
    }

    private static boolean isRegistered(String destination) {
        // Without a trampoline answer, this reports false for every destination.
        MethodTrampoline trampoline = DeepLinkRouter.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(10, 5617, null, new Object[]{destination}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        return false;
    }

}
