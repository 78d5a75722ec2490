package com.norvarel.framework.http.okhttp.builder;

import com.norvarel.framework.http.okhttp.request.PostFormRequest;
import com.norvarel.framework.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A form POST; with files it goes as multipart.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    /**
     * This is a list, so one key may carry several files. Each becomes its own part, in the order
     * added.
     */
    private final List<FileInput> files = new ArrayList<>();

    public PostFormBuilder addParams(String key, String val) {
        putParam(key, val);
        return this;
    }

    /**
     * The filename's extension picks the part's content type when the form is built.
     */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        // An empty files list sends a url-encoded form instead of multipart.
        return new PostFormRequest(url, tag, params, headers, files, id).build();
    }

    public static class FileInput {
        public final String key;
        public final String filename;
        public final File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
