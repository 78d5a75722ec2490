/*
 * Carries one download through the internal tasks: its URL, destination path, mark, a Type and an
 * optional callback. A Type holds the content length, and its subclasses Normal and Range differ
 * only in toString; the factory uses the subclass to choose the task. getLength reads the length
 * from the Type, so it throws NullPointerException if the request was built with a null type.
 */
package com.norvarel.qu.open.mdownload.real.internal;

import com.norvarel.qu.open.mdownload.real.DownloadRequest;
import com.norvarel.qu.open.mdownload.real.IDownCallback;

public class InnerRequest {

    public String downloadUrl;
    private String destFilePath;
    private String mark;
    private Type type;
    private IDownCallback callback;


    public InnerRequest(String downloadUrl, String destFilePath, String mark, Type type) {
        this.downloadUrl = downloadUrl;
        this.destFilePath = destFilePath;
        this.mark = mark;
        this.type = type;
    }

    public InnerRequest(String downloadUrl, String destFilePath, String mark, Type type, IDownCallback callback) {
        this.downloadUrl = downloadUrl;
        this.destFilePath = destFilePath;
        this.mark = mark;
        this.type = type;
        this.callback = callback;
    }

    /**
     * Base type that carries only the content length; the subclass chosen decides how the download
     * is run.
     */
    public static class Type {

        public long contentLength;

        public Type(long contentLength) {
            this.contentLength = contentLength;
        }

    }


    public static class Normal extends Type {

        public Normal(long contentLength) {
            super(contentLength);
        }

        @Override
        public String toString() {
            return "Type-->normal";
        }

    }

    public static class Range extends Type {

        public Range(long contentLength) {
            super(contentLength);
        }

        @Override
        public String toString() {
            return "Type-->multi";
        }

    }

    /**
     * Copies URL, path and mark from the public request but passes no callback, so getCallback
     * returns null until setCallback is called.
     */
    public static InnerRequest create(Type type, DownloadRequest downloadRequest) {
        return new InnerRequest(downloadRequest.downloadUrl, downloadRequest.getDestFilePath(), downloadRequest.getMark(), type);
    }

    public void setCallback(IDownCallback callback) {
        this.callback = callback;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDestFilePath() {
        return destFilePath;
    }

    public String getMark() {
        return mark;
    }

    public IDownCallback getCallback() {
        return callback;
    }
    public long getLength() {
        return this.type.contentLength;
    }
}
