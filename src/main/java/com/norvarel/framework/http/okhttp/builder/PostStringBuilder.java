package com.norvarel.framework.http.okhttp.builder;

import com.norvarel.framework.http.okhttp.request.PostStringRequest;
import com.norvarel.framework.http.okhttp.request.RequestCall;

import okhttp3.MediaType;

/**
 * A POST whose body is the given text.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    /**
     * When no media type is set, the request uses text/plain in UTF-8. Without content, it sends
     * an empty body.
     */
    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostStringRequest(url, tag, params, headers, content, mediaType, id).build();
    }
}
