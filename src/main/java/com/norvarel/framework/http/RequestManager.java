/*
 * Builds Retrofit HttpApi services from HttpClientManager clients and the base URL in HttpConfig,
 * then wraps Rx observables or Retrofit calls in HttpRequest2 to run them. Asynchronous requests
 * go through requestTyped, which puts its own callback between HttpRequest2 and the caller's
 * handler so results can be parsed into a class first. executeSync runs a string call on the
 * current thread and parses it through the same HttpRequest2 logic. download and subscribe pass
 * their observables straight to HttpRequest2's download and request methods.
 */
package com.norvarel.framework.http;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.basic.HttpApi;
import com.norvarel.framework.http.basic.HttpClientManager;
import com.norvarel.framework.http.basic.HttpConfig;
import com.norvarel.framework.http.callback.DownloadCallback;
import com.norvarel.framework.http.callback.ResultCallback;
import com.norvarel.framework.http.callback.SubscribedCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.DownloadInfo;
import com.norvarel.framework.http.model.RequestType;
import com.norvarel.framework.http.parser.StringConverterFactory;

import io.reactivex.Observable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestManager {

    /**
     * Shared content types for request bodies; the fields are public and not final, so any caller
     * can reassign them for every user.
     */
    public static MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    public static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static MediaType MULTIPART_TYPE = MediaType.parse("multipart/form-data");
    public static MediaType FORM_URLENCODED = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private HttpClientManager httpClientManager;
    private HttpConfig httpConfig;

    /**
     * Both collaborators come from getInstance, so every RequestManager shares the same client
     * manager and configuration.
     */
    public RequestManager() {
        httpClientManager = HttpClientManager.getInstance();
        httpConfig = HttpConfig.getInstance();
    }

    /**
     * Retrofit tries converter factories in the order they are added, so the string converter gets
     * first chance at each type and Gson takes what it declines; the RxJava2 adapter lets HttpApi
     * methods return Observables.
     */
    public Retrofit createRetrofit(OkHttpClient httpClient, String baseUrl) {

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();
    }

    public HttpApi createDefaultApi() {
        // Each call builds a new Retrofit around a new client from newClient, so nothing is cached
        // between calls.
        return createRetrofit(httpClientManager.newClient(), httpConfig.baseUrl).create(HttpApi.class);
    }

    /**
     * Download gets a client from newCallbackClient and Upload one from newErrorCallbackClient,
     * both bound to the given callback; any other request type leaves apiService null, and null is
     * returned.
     */
    public HttpApi createApi(RequestType requestType, ResultCallback resultCallback) {
        HttpApi apiService = null;
        switch (requestType) {
            case Download:
                apiService = createRetrofit(httpClientManager.newCallbackClient(resultCallback), httpConfig.baseUrl).create(HttpApi.class);
                break;
            case Upload:
                apiService = createRetrofit(httpClientManager.newErrorCallbackClient(resultCallback), httpConfig.baseUrl).create(HttpApi.class);
                break;
        }
        return apiService;
    }

    public <T> HttpRequest2 request(RequestUtils.Builder builder,
                                    Observable<Response<T>> observable,
                                    ResultCallback handler) {

        // A null class means each result goes to handler.onSuccess unchanged, with no JSON
        // parsing.
        return requestTyped(builder, observable, null, handler);
    }

    public <T1, T2> HttpRequest2 requestTyped(RequestUtils.Builder builder,
                                              Observable<Response<T1>> observable,
                                              final Class<T2> clazz,
                                              final ResultCallback handler) {
        HttpRequest2 call = new HttpRequest2(builder, observable);
        return call.enqueue(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // With a target class, the result's string form is parsed by JSONUtils; if parsing
                // yields null the raw result is reported through onFailed as
                // APIStatus.failed(result), otherwise the parsed object goes to onResponse rather
                // than onSuccess.
                if (clazz != null) {
                    Object o = JSONUtils.fromJson(result.toString(), clazz);
                    if (o == null) {
                        handler.onFailed(APIStatus.failed(result));
                    } else {
                        handler.onResponse(o);
                    }
                } else {
                    handler.onSuccess(result);
                }
            }
    
            @Override
            public void onFailed(APIStatus apiStatus) {
                handler.onFailed(apiStatus);
            }
        });

    }

    /**
     * Blocks the calling thread until the response arrives; on IOException the stack trace is
     * printed, the handler is not told, and null is returned.
     */
    public <T> T executeSync(Call<String> call, Class<T> clazz, ResultCallback handler) {
        try {
            retrofit2.Response<String> response = call.execute();
            // The parsed value of type T is returned to the caller, while the anonymous callback
            // forwards both outcomes of parsing to handler.
            return new HttpRequest2<T>().parseResponse(response, clazz, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    handler.onSuccess(result);
                }

                @Override
                public void onFailed(APIStatus apiStatus) {
                    handler.onFailed(apiStatus);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> HttpRequest2 download(RequestUtils.Builder builder, Observable<ResponseBody> observable,
                                     DownloadInfo downloadInfo, DownloadCallback downloadCallback) {
        HttpRequest2<T> call = new HttpRequest2(builder, observable, true);
        return call.download(downloadInfo, downloadCallback);
    }

    public HttpRequest2 subscribe(RequestUtils.Builder builder, Observable<Response<String>> observable,
                            SubscribedCallback subscribedCallback) {
        // The request is typed as String to match the observable, and the result of
        // request(subscribedCallback) is returned as is.
        HttpRequest2 call = new HttpRequest2<String>(builder, observable);
        return call.request(subscribedCallback);
    }
}
