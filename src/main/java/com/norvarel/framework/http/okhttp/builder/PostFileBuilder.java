package com.norvarel.framework.http.okhttp.builder;

import com.norvarel.framework.http.okhttp.request.PostFileRequest;
import com.norvarel.framework.http.okhttp.request.RequestCall;

import java.io.File;

/**
 * A POST whose whole body is the given file.
 */
public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {
    private File file;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public RequestCall build() {
        // build() fails with IllegalArgumentException when no file was set. Params are not put in
        // the body.
        return new PostFileRequest(url, tag, params, headers, file, id).build();
    }
}
