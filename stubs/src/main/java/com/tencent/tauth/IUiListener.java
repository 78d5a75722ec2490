// Stand-in for the QQ open SDK's listener (the SDK is not on Maven Central): the stand-in
// Tencent answers every sign-in or share request through onCancel.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
