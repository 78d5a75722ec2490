// Stand-in for the China Unicom one-tap sign-in SDK's callback (the SDK is not on Maven Central).
package com.cucc.sdk.auth;

public interface CuccCallback {

    void onResponse(String result);
}
