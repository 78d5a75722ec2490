// Stand-in for the China Unicom one-tap sign-in SDK (the SDK is not on Maven Central). There is
// no carrier gateway here, so every request is answered with a failure result: no phone number
// and no token, and the app falls back to its other sign-in ways.
package com.cucc.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CuccClient {

    private static CuccClient instance;

    private CuccClient() {
    }

    public static synchronized CuccClient getInstance(Context context) {
        if (instance == null) {
            instance = new CuccClient();
        }
        return instance;
    }

    public void getMobile(String appId, String appSecret, CuccCallback callback) {
        answerUnavailable(callback);
    }

    public void login(String appId, String appSecret, CuccCallback callback) {
        answerUnavailable(callback);
    }

    private void answerUnavailable(CuccCallback callback) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "1");
            result.put("resultMsg", "carrier sign-in not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onResponse(result.toString());
    }
}
