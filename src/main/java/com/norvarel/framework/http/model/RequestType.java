package com.norvarel.framework.http.model;

/**
 * What a request does, which picks the client it is sent with.
 */
public enum RequestType {
    /**
     * Default is for requests that are neither a download nor an upload.
     */
    Default,
    Download,
    Upload
}
