// Stand-in for the China Mobile one-tap sign-in SDK's listener (the SDK is not on Maven Central).
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {

    void onGetTokenComplete(JSONObject result);
}
