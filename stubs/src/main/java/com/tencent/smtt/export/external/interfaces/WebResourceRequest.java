// Stand-in for Tencent X5 (com.tencent.smtt), which no registry serves: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
