package com.norvarel.framework.http.okhttp.request;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST whose body is a file's bytes.
 */
public class PostFileRequest extends OkHttpRequest {
    /**
     * application/octet-stream sends the file as raw bytes.
     */
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private final File file;

    public PostFileRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           File file, int id) {
        super(url, tag, params, headers, id);
        // A missing file fails here at build() rather than when the request is sent.
        if (file == null) {
            throw new IllegalArgumentException("the file can not be null !");
        }
        this.file = file;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // The file is read when the request is sent, so it must still exist then.
        return RequestBody.create(MEDIA_TYPE_STREAM, file);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
