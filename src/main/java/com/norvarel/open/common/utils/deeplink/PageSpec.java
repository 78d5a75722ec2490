/*
 * Holds one deep link rule: the route to open, whether login is required, an optional target tab
 * and the DeepLinkInterceptor that handles that destination. Fields are final and set only in the
 * constructors. Each getter, like create, returns the static sMethodTrampoline's payload when its
 * settings have skipCheck true and async false; otherwise it returns the stored field.
 */
package com.norvarel.open.common.utils.deeplink;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * @功能描述: DeepLink规则描述.
 */
public final class PageSpec {
    public static MethodTrampoline sMethodTrampoline;
    private final String route;
    private final boolean loginRequired;
    private final DeepLinkInterceptor interceptor;
    private final String targetTab;

    /**
     * Leaves targetTab null, so HomeInterceptor adds no tab from specs built this way.
     */
    PageSpec(String route, boolean loginRequired, DeepLinkInterceptor interceptor) {
        this(route, null, loginRequired, interceptor);
    }

    PageSpec(String route, String targetTab, boolean loginRequired, DeepLinkInterceptor interceptor) {
        this.route = route;
        this.targetTab = targetTab;
        this.loginRequired = loginRequired;
        this.interceptor = interceptor;
    }

    /**
     * The only public way to build a spec. Its own body uses the three-argument constructor, so
     * specs it makes have a null targetTab.
     */
    public static PageSpec create(String route, boolean loginRequired, DeepLinkInterceptor interceptor) {
        MethodTrampoline trampoline = PageSpec.sMethodTrampoline;

        if (trampoline != null) {
            // The primitive loginRequired is boxed so it fits in the Object[] argument list.
            PatchSettings settings = trampoline.invoke(9, 5624, null, new Object[]{route, new Boolean(loginRequired),
                    interceptor}, PageSpec.class);
            if (settings.skipCheck && !settings.async) {
                return (PageSpec) settings.payload;
            }
        }

        return new PageSpec(route, loginRequired, interceptor);
    }

    public String getRoute() {
        MethodTrampoline trampoline = PageSpec.sMethodTrampoline;

        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 5626, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }

        return route;
    }

    public String getTargetTab() {
        MethodTrampoline trampoline = PageSpec.sMethodTrampoline;

        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 5627, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }

        return targetTab;
    }

    public boolean isLoginRequired() {
        MethodTrampoline trampoline = PageSpec.sMethodTrampoline;

        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 5628, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }

        return loginRequired;
    }

    public DeepLinkInterceptor getInterceptor() {
        MethodTrampoline trampoline = PageSpec.sMethodTrampoline;

        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 5629, this, new Object[0], DeepLinkInterceptor.class);
            if (settings.skipCheck && !settings.async) {
                return (DeepLinkInterceptor) settings.payload;
            }
        }

        return interceptor;
    }
}
