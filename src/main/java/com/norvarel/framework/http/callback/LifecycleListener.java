/*
 * Declares two no-argument hooks, onStart and onFinish, for an implementer to receive.
 */
package com.norvarel.framework.http.callback;

public interface LifecycleListener {

    void onStart();

    void onFinish();

}
