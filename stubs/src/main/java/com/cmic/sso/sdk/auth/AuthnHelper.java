// Stand-in for the China Mobile one-tap sign-in SDK (the SDK is not on Maven Central). There is
// no carrier gateway here: the operator is reported as unknown, and number and token requests
// are answered with a failure result, so the app falls back to its other sign-in ways.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    private static AuthnHelper instance;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    /** operatortype 0 and networktype 0: operator and network unknown. */
    public JSONObject getNetworkType(Context context) {
        JSONObject result = new JSONObject();
        try {
            result.put("operatortype", "0");
            result.put("networktype", "0");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answerUnavailable(listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answerUnavailable(listener);
    }

    private void answerUnavailable(TokenListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 200010);
            result.put("desc", "carrier sign-in not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onGetTokenComplete(result);
    }
}
