package com.norvarel.open.common.provider;

import android.support.annotation.NonNull;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.provider.ConfigProvider;
import com.norvarel.open.common.base.BaseApplication;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's settings for the login SDK and its transport.
 */
@QkServiceDeclare(api = ConfigProvider.class, singleton = true)
public class LoginKitProvider implements ConfigProvider {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();

    @Override
    public String getPassportAppId() {
        return "friendship";
    }

    @Override
    public String getAppName() {
        return "friendship";
    }

    @Override
    public boolean isDebug() {
        return BaseApplication.isDebug();
    }

    @Override
    public String getWxLoginAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    @Override
    public String getQqAppId() {
        return "YOUR_QQ_APP_ID";
    }

    @Override
    public String getBodyEncryptKey() {
        return "YOUR_PASSPORT_SECURE_KEY";
    }

    @Override
    public String getCmccAppId() {
        return "YOUR_CMCC_APP_ID";
    }

    @Override
    public String getCmccAppKey() {
        return "YOUR_CMCC_APP_KEY";
    }

    @Override
    public String getCuccAppId() {
        return "YOUR_CUCC_APP_ID";
    }

    @Override
    public String getCuccAppKey() {
        return "YOUR_CUCC_APP_KEY";
    }

    @Override
    public String getWxAppId() {
        return getWxLoginAppId();
    }

    @Override
    public String getExtraInfo() {
        return "";
    }

    /**
     * Posts the JSON body to url on OkHttp's dispatcher and hands the response text to the callback on the main thread;
     * an HTTP error status or a failed call reports onFailed.
     */
    @Override
    public void postRequest(String url, Map<String, String> headers, String bodyJson, final LoginCallback callback) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, bodyJson == null ? "" : bodyJson));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    ThreadUtil.runOnUiThread(() -> callback.onFailed(e));
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    if (callback == null) {
                        return;
                    }
                    // The login screens handle the result on the main thread (toasts, views).
                    if (response.isSuccessful()) {
                        ThreadUtil.runOnUiThread(() -> callback.onSuccess(text));
                    } else {
                        IOException e = new IOException("HTTP " + response.code());
                        ThreadUtil.runOnUiThread(() -> callback.onFailed(e));
                    }
                }
            }
        });
    }
}
