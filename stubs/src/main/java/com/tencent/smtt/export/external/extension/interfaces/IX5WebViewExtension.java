// Stand-in for Tencent X5 (com.tencent.smtt), which no registry serves. Only the X5 core offers
// this extension; with the system web view there is none (WebView.getX5WebViewExtension() is null).
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}
