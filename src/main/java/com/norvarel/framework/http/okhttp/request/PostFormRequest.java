package com.norvarel.framework.http.okhttp.request;

import com.norvarel.framework.http.okhttp.builder.PostFormBuilder;

import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A url-encoded form POST, or multipart when files are added.
 */
public class PostFormRequest extends OkHttpRequest {
    private final List<PostFormBuilder.FileInput> files;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           List<PostFormBuilder.FileInput> files, int id) {
        super(url, tag, params, headers, id);
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // Without files, the body is url-encoded. Null or empty params give an empty form body.
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            return builder.build();
        }
        // With files, the body is multipart/form-data. Param parts come first, then the files in
        // the order they were added.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        for (PostFormBuilder.FileInput input : files) {
            // The type is guessed from the filename's extension only. An unknown or missing
            // extension falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(input.filename);
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            // The file is read when the request is sent, not here.
            builder.addFormDataPart(input.key, input.filename, RequestBody.create(mediaType, input.file));
        }
        return builder.build();
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
