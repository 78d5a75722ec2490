/*
 * Login-state listener receiving a login error code with message, and logout events.
 */
package com.brinotia.innotechchat.callback;

public interface IMReceiver {

    void onLogin(
            int err,String msg
    );

    void onLogout();

}
