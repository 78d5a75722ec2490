package com.norvarel.framework.router.support;

/**
 * A module's start hook: the router calls init() once when it registers the module named by the
 * subclass's {@code @Component}.
 */
public abstract class AbsLifecycle {
    /**
     * Runs on the thread calling Router.initialize, while that call holds the Router lock.
     */
    public abstract void init();
}
