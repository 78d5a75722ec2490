package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Content of a voice message: the uploaded address, the local file, the duration and the file size.
 */
public class MsgContentVoice implements Serializable {
    /**
     * url is the uploaded address and filename the local file. Either may be null.
     */
    private String url;
    private String filename;
    /**
     * The int length is the duration; the long file_length is the file size. Do not swap them.
     */
    private int length;
    private long file_length;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public long getFile_length() {
        return file_length;
    }

    public void setFile_length(long file_length) {
        this.file_length = file_length;
    }
}
