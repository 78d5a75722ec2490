package com.norvarel.framework.http.napi;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Makes the engine's requests: GET with params, and POST of a form, text, JSON, object or file.
 */
public interface RequestBuilder {
    HttpRequest createGetRequest(String url, Map headers, List params, Configure configure);

    HttpRequest createPostRequest(String url, Map headers, List params, Configure configure);

    HttpRequest createPostRequest(String url, Map headers, String body);

    HttpRequest createPostRequest(String url, Map headers, JsonObject body);

    HttpRequest createPostRequest(String url, Map headers, Object body);

    HttpRequest createPostRequest(String url, Map headers, File body);
}
