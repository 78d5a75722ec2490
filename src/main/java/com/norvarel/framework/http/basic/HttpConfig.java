/*
 * Holds process-wide HTTP settings in one lazily created instance: base URL, timeouts, flags, and
 * lists of request params, interceptors and listeners. It is also a callback itself, passing each
 * success or error to every registered listener in list order.
 */
package com.norvarel.framework.http.basic;

import android.text.TextUtils;

import com.norvarel.framework.http.model.JFError;
import com.norvarel.framework.http.model.ResponseHolder;
import com.norvarel.framework.http.napi.StringLookup;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class HttpConfig extends BaseHttpCallback {

    private static HttpConfig instance;
    public String baseUrl = "http://api.service.example";
    public long connectTimeout = 15;
    public long readTimeout = 60;
    public long writeTimeout = 60;
    public boolean sslEnabled;
    public boolean logEnabled;
    public String tag;

    public StringLookup nativeApi;
    public List<BaseRequestParams> paramsList = new ArrayList<>();
    public boolean enabled = true;
    public boolean gzipEnabled;
    public boolean retryEnabled;

    public List<BaseHttpCallback> listeners = new ArrayList<>();

    public List<Interceptor> interceptors = new ArrayList<>();

    private HttpConfig() {}

    /**
     * Double-checked locking creates the instance only on the first call that finds it null.
     */
    public static HttpConfig getInstance() {
        if (instance == null) {
            synchronized (HttpConfig.class) {
                if (instance == null) {
                    instance = new HttpConfig();
                }
            }
        }
        return instance;
    }

    public String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (url.startsWith("http")) {
            return url;
        } else if (!baseUrl.endsWith("/") && !url.startsWith("/")) {
            return baseUrl + "/" + url;
        } else {
            return baseUrl + url;
        }
    }

    @Override
    public void onSuccess(ResponseHolder responseHolder) {
        // Listeners run one after another on the calling thread, in the order they were added.
        for (BaseHttpCallback l : listeners) {
            l.onSuccess(responseHolder);
        }
    }

    @Override
    public void onError(JFError error) {
        for (BaseHttpCallback l : listeners) {
            l.onError(error);
        }
    }

}
