/*
 * Abstract base that stores the url, target path and DownloadSegment for a subclass, plus a shared
 * byte key whose length is cached in keyLength.
 */
package com.norvarel.framework.multidown.real.internal;

public abstract class BaseTask {
    protected String path;
    protected DownloadSegment info;
    protected String url;
    public static final byte[] keyBytes = "1024qttd".getBytes();
    public static final int keyLength = keyBytes.length;


    protected BaseTask(String url, String path, DownloadSegment info) {
        this.url = url;
        this.path = path;
        this.info = info;
    }
}
