/*
 * Callback that receives the full LoginResponse once login completes.
 */
package com.brinotia.innotechchat.callback;

import com.brinotia.innotechchat.data.LoginResponse;

public interface LoginCallback {
    void onResult(LoginResponse loginResponse);
}
