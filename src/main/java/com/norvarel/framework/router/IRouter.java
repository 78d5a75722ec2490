package com.norvarel.framework.router;

import android.content.Context;
import android.os.Bundle;

/**
 * A route being built: extras and animation are set, then it is opened as an activity with
 * {@link #go} or made into a fragment with {@link #getFragment}.
 */
public interface IRouter {
    IRouter with(Bundle bundle);

    /**
     * Adds one extra to the bundle handed to the target.
     */
    IRouter with(String key, Object value);

    /**
     * These are the animation resource ids used when the activity opens.
     */
    IRouter anim(int enterAnim, int exitAnim);

    /**
     * Interceptors run first, and any of them may stop the route.
     */
    void go(Context context);

    /**
     * @param source the Context or Fragment asking; handed to the interceptors
     * @return the new fragment with the extras as arguments, or null when the route is unknown
     * or intercepted
     */
    Object getFragment(Object source);
}
