package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Http 请求基类
 * - 支持异步请求，返回 HttpResponse 对象
 * - 支持针对 body 的处理， 直接返回 body String
 */
public interface HttpClient {

    /**
     * 设置 String 替换策略
     *
     * @param lookup {@link StringLookup}
     */
    HttpClient setLookup(StringLookup lookup);

    /**
     * 设置请求拦截器
     *
     * @param interceptor
     * @return
     */
    HttpClient setInterceptor(RequestInterceptor interceptor);

    /**
     * Runs an already built request and returns a handle that can be used to check cancellation.
     */
    HttpRequestFactory executeRequest(HttpRequest request, HttpRequestHandler handler);

    /**
     * 请求资源，并返回已执行的请求回调、已构造请求的包装
     *
     * @param url      请求的连接
     * @param params   请求正文参数
     * @param callback 请求异步回调
     * @return
     */
    HttpRequestFactory enqueueBody(String url, Map<String, String> headers, String params, HttpRequestHandler callback);

    /**
     * Enqueues a request with a given configure, which controls signing, common params and
     * timeouts.
     */
    HttpRequestFactory enqueueRequest(Method method, String url, Map<String, String> headers,
                                      List<NameValueUtils.NameValuePair> pairs, Configure configure, HttpRequestHandler callback);

    /**
     * 请求资源，并返回 HttpResponse 响应
     *
     * @param url   请求的连接
     * @param pairs 请求正文参数
     * @return HttpResponse
     * @throws IOException
     */
    HttpResponse executeSync(Method method, String url, Map<String, String> headers,
                             List<NameValueUtils.NameValuePair> pairs, Configure configure) throws IOException;

    /**
     * 请求资源，并 返回 response body String
     *
     * @param url     请求的连接
     * @param headers 请求头
     * @param pairs   请求正文参数
     * @param method  请求方法
     * @return Response Body String
     * @throws IOException
     */
    String executeForBody(Method method, String url, Map<String, String> headers,
                          List<NameValueUtils.NameValuePair> pairs, Configure configure) throws IOException;

}
