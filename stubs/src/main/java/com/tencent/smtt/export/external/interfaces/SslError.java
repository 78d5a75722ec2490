// Stand-in for Tencent X5 (com.tencent.smtt), which no registry serves: hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

import android.net.http.SslCertificate;

public interface SslError {
    SslCertificate getCertificate();

    int getPrimaryError();

    boolean hasError(int error);

    String getUrl();
}
