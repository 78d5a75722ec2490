package com.norvarel.framework.router;

/**
 * Runs before a route opens; returning true stops the route, false lets it go on.
 *
 * navigator is what the route was opened from (a Context or a Fragment).
 */
public interface RouteInterceptor {
    /**
     * An interceptor may add extras or flags to the request before returning false.
     */
    boolean intercept(Object navigator, RouteRequest request);
}
