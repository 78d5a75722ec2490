package com.norvarel.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.annotation.Interceptor;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.router.support.AbsLifecycle;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens activities and makes fragments by route uri. {@link #initialize} registers the modules
 * named in its {@link Configuration}: each module's {@code @Route} classes by their uris
 * (scheme://host/path, the query left out), its {@code @Interceptor}s by name, and runs its
 * {@code @Component} lifecycle's init().
 */
public class Router {

    /**
     * Module names already registered; initialize adds to it under the class lock.
     */
    private static final String TAG = "Router";

    /** The whole uri asked for, put in the extras of every route opened. */
    public static final String RAW_URI = "raw_uri";

    private static final Set<String> modules = ConcurrentHashMap.newKeySet();
    private static final Map<String, Class<?>> routes = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> interceptorClasses = new ConcurrentHashMap<>();
    private static final Map<String, RouteInterceptor> interceptors = new ConcurrentHashMap<>();
    private static final List<RouteInterceptor> globalInterceptors = new CopyOnWriteArrayList<>();

    public static synchronized void initialize(Configuration configuration) {
        for (String module : configuration.getModules()) {
            // A module named twice, in one configuration or across calls, is registered once, so
            // its Component init() runs once.
            if (!modules.add(module)) {
                continue;
            }
            // A module with no table entry is logged and skipped but stays in modules, so a later
            // initialize does not retry it.
            String[] classNames = RouteTable.MODULES.get(module);
            if (classNames == null) {
                AppLogger.warn(TAG, "no routes in module " + module);
                continue;
            }
            for (String className : classNames) {
                register(className);
            }
        }
    }

    private static void register(String className) {
        Class<?> cls;
        try {
            // Class.forName also runs static initialisers; a class whose initialiser fails or
            // whose links break raises a LinkageError and is skipped.
            cls = Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            AppLogger.warn(TAG, "route class not found: " + className + " (" + e + ")");
            return;
        }
        Route route = cls.getAnnotation(Route.class);
        if (route != null) {
            for (String uri : route.value()) {
                routes.put(routeKey(Uri.parse(uri)), cls);
            }
        }
        Interceptor interceptor = cls.getAnnotation(Interceptor.class);
        if (interceptor != null) {
            // The same holds for interceptor names: the last class registered under a name is
            // used.
            interceptorClasses.put(interceptor.value(), cls);
        }
        // The class must carry @Component and extend AbsLifecycle, with a no-arg constructor. Its
        // routes and interceptor are already registered even if creating it fails.
        if (cls.getAnnotation(Component.class) != null && AbsLifecycle.class.isAssignableFrom(cls)) {
            try {
                ((AbsLifecycle) cls.newInstance()).init();
            } catch (ReflectiveOperationException e) {
                AppLogger.error(TAG, e);
            }
        }
    }

    /**
     * Global interceptors run for every route, in the order added and before the route's own.
     */
    public static void addGlobalInterceptor(RouteInterceptor interceptor) {
        globalInterceptors.add(interceptor);
    }

    /**
     * No lookup happens here; an unknown uri is only logged when go or getFragment resolves it.
     */
    public static IRouter build(String uri) {
        return new RealRouter(new RouteRequest(Uri.parse(uri)));
    }

    private static String routeKey(Uri uri) {
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
    }

    /**
     * Each named interceptor is made on first use, then reused for every route that names it.
     */
    private static RouteInterceptor getInterceptor(String name) throws ReflectiveOperationException {
        RouteInterceptor interceptor = interceptors.get(name);
        if (interceptor == null) {
            Class<?> cls = interceptorClasses.get(name);
            if (cls == null) {
                AppLogger.warn(TAG, "interceptor not found: " + name);
                return null;
            }
            interceptor = (RouteInterceptor) cls.newInstance();
            interceptors.put(name, interceptor);
        }
        return interceptor;
    }

    private static class RealRouter implements IRouter {
        private final RouteRequest request;

        RealRouter(RouteRequest request) {
            this.request = request;
        }

        @Override
        public IRouter with(Bundle bundle) {
            if (bundle != null) {
                // Keys already in the extras are replaced by the bundle's.
                request.getExtras().putAll(bundle);
            }
            return this;
        }

        @Override
        public IRouter with(String key, Object value) {
            Bundle extras = request.getExtras();
            // Boolean is tested before Serializable so it is stored with putBoolean. A null value
            // becomes a null String; any other type is stored as its toString().
            if (value instanceof Boolean) {
                extras.putBoolean(key, (Boolean) value);
            } else if (value == null || value instanceof String) {
                extras.putString(key, (String) value);
            } else if (value instanceof Serializable) {
                extras.putSerializable(key, (Serializable) value);
            } else {
                extras.putString(key, value.toString());
            }
            return this;
        }

        @Override
        public IRouter anim(int enterAnim, int exitAnim) {
            request.setAnim(enterAnim, exitAnim);
            return this;
        }

        /**
         * The target of the request's uri after the interceptors let it through, else null.
         */
        private Class<?> resolve(Object source) {
            Uri uri = request.getUri();
            Class<?> target = routes.get(routeKey(uri));
            if (target == null) {
                AppLogger.warn(TAG, "route not found: " + uri);
                return null;
            }
            // The first interceptor that answers true stops the route.
            for (RouteInterceptor interceptor : globalInterceptors) {
                if (interceptor.intercept(source, request)) {
                    AppLogger.info(TAG, "route intercepted: " + uri);
                    return null;
                }
            }
            Route route = target.getAnnotation(Route.class);
            // route is never null here: only classes with @Route are put in routes.
            for (String name : route.interceptors()) {
                try {
                    RouteInterceptor interceptor = getInterceptor(name);
                    if (interceptor != null && interceptor.intercept(source, request)) {
                        AppLogger.info(TAG, "route intercepted by " + name + ": " + uri);
                        return null;
                    }
                } catch (ReflectiveOperationException e) {
                    // An interceptor that cannot be made is logged and skipped, and routing goes
                    // on.
                    AppLogger.error(TAG, e);
                }
            }
            // Added only after every interceptor passes, so interceptors do not see RAW_URI in the
            // extras. The query is kept.
            request.getExtras().putString(RAW_URI, uri.toString());
            return target;
        }

        @Override
        public void go(Context context) {
            Class<?> target = resolve(context);
            if (target == null) {
                return;
            }
            // Interceptors have already run when a non-activity target is refused.
            if (!Activity.class.isAssignableFrom(target)) {
                AppLogger.warn(TAG, "route is not an activity: " + request.getUri());
                return;
            }
            Intent intent = new Intent(context, target);
            intent.putExtras(request.getExtras());
            intent.addFlags(request.getFlags());
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // Zero for both keeps the default transition; overridePendingTransition must follow
            // startActivity.
            if (context instanceof Activity && (request.getEnterAnim() != 0 || request.getExitAnim() != 0)) {
                ((Activity) context).overridePendingTransition(request.getEnterAnim(), request.getExitAnim());
            }
        }

        @Override
        public Object getFragment(Object source) {
            Class<?> target = resolve(source);
            if (target == null) {
                return null;
            }
            try {
                // Needs a no-arg constructor. Support and framework fragments both get the extras
                // as arguments.
                Object fragment = target.newInstance();
                if (fragment instanceof android.support.v4.app.Fragment) {
                    ((android.support.v4.app.Fragment) fragment).setArguments(request.getExtras());
                } else if (fragment instanceof android.app.Fragment) {
                    ((android.app.Fragment) fragment).setArguments(request.getExtras());
                } else {
                    AppLogger.warn(TAG, "route is not a fragment: " + request.getUri());
                    return null;
                }
                return fragment;
            } catch (ReflectiveOperationException e) {
                AppLogger.error(TAG, e);
                return null;
            }
        }
    }
}
