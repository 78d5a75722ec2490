/*
 * Sets up TLS on OkHttp builders. Both apply methods install a socket factory from a TLS
 * SSLContext whose only trust manager sends every certificate check to the platform's default X509
 * trust manager. Both also set a hostname verifier that uses HttpsURLConnection's default. They
 * differ only in whether the verifier is the shared instance or a new one. If no platform trust
 * manager is found, every client and server check throws CertificateException and no issuers are
 * accepted.
 */
package com.norvarel.framework.http.basic;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpsUtils {

    /**
     * The same instance initializes the SSLContext and is handed to OkHttp, so both use one trust
     * decision.
     */
    private static X509TrustManager trustManager = new TrustAllCerts();

    public static final HostnameVerifier appHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };

    /**
     * If installing the socket factory throws, the exception is printed and the builder keeps its
     * earlier SSL setup; the hostname verifier is set either way.
     */
    public static OkHttpClient.Builder applySslConfig(OkHttpClient.Builder builder) {
        try {
            builder.sslSocketFactory(createSslSocketFactory(), trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.hostnameVerifier(appHostnameVerifier);
        return builder;
    }

    public static OkHttpClient.Builder applyTrustAllSsl(OkHttpClient.Builder builder) {
        try {
            builder.sslSocketFactory(createSslSocketFactory(), trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        return builder;
    }

    /**
     * A null key manager array means no client certificate is offered; any failure is swallowed
     * and null is returned.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext instance = SSLContext.getInstance("TLS");
            instance.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslSocketFactory = instance.getSocketFactory();
        } catch (Exception e) {

        }
        return sslSocketFactory;
    }

    /**
     * Despite its name, this manager makes no trust decision of its own; every check is delegated
     * to the system manager.
     */
    private static class TrustAllCerts implements X509TrustManager {

        // Certificate checks are delegated to the platform's default trust store
        private final X509TrustManager systemTrustManager = findSystemTrustManager();

        /**
         * A factory initialized with a null KeyStore uses the system default trust store; the
         * first X509TrustManager found is returned, or null if there is none or an error occurs.
         */
        private static X509TrustManager findSystemTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            if (systemTrustManager == null) {
                throw new CertificateException("No system trust manager available");
            }
            systemTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            if (systemTrustManager == null) {
                throw new CertificateException("No system trust manager available");
            }
            systemTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // With no system manager, no issuers are reported as accepted.
            if (systemTrustManager == null) {
                return new X509Certificate[0];
            }
            return systemTrustManager.getAcceptedIssuers();
        }
    }
}
