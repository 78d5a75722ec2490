/*
 * Retrofit service describing the raw request shapes the HTTP layer issues. Each method takes a
 * full URL through @Url, so no fixed path is declared. The Observable methods are for reactive
 * use, and the Call methods return a Retrofit Call that the caller executes. Responses are String
 * except for streamGet, which returns the raw body.
 */
package com.norvarel.framework.http.basic;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HttpApi {

  /**
   * api to do post request.
   */
  @POST
  Observable<Response<String>> post(
      @Url String url,
      @HeaderMap Map<String, String> header);

  /**
   * api to do get request.
   */
  @GET
  Observable<Response<String>> get(
      @Url String url,
      @QueryMap Map<String, Object> params,
      @HeaderMap Map<String, String> headers);


  /**
   * api to do multipart post request .
   */
  @Multipart
  @POST
  Observable<Response<String>> multipartPost(
      @Url String url,
      @PartMap Map<String, Object> query,
      @HeaderMap Map<String, String> header,
      @PartMap Map<String, RequestBody> parts);

  /**
   * api to do multipart post request with part body args.
   */
  @Multipart
  @POST
  Observable<Response<String>> multipartPostWithPart(
      @Url String url,
      @PartMap Map<String, Object> query,
      @HeaderMap Map<String, String> headers,
      @Part("description") RequestBody description,
      @Part MultipartBody.Part file);


  /**
   * api to do post data request.
   */
  @POST
  Observable<Response<String>> postBody(
      @Url String url,
      @HeaderMap Map<String, String> headers,
      @Body RequestBody body);


  /**
   * Counterpart of post that returns a Call, which sends nothing until execute or enqueue is
   * called on it.
   */
  @POST
  Call<String> callPost(
      @Url String url,
      @HeaderMap Map<String, String> header);

  @GET
  Call<String> callGet(
      @Url String url,
      @QueryMap Map<String, Object> params,
      @HeaderMap Map<String, String> headers);

  @POST
  Call<String> callPostBody(
      @Url String url,
      @HeaderMap Map<String, String> headers,
      @Body RequestBody body);

  @GET
  @Streaming
  Observable<ResponseBody> streamGet(
      @Url String url,
      @QueryMap Map<String, Object> params,
      @HeaderMap Map<String, String> headers);

  @HTTP(method = "DELETE", hasBody = true)
  Observable<Response<String>> deleteBody(
      @Url String url,
      @HeaderMap Map<String, String> headers,
      @Body RequestBody body);
}
