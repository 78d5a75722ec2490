package com.norvarel.qu.open.upload.model;

/**
 * What a page asked to upload an image with: its app id, the user's token, the biz id of the
 * token, whether to crop, and where the answer goes.
 */
public class UploadImageInfo {
    public String appId;
    public String token;
    public String biz;
    public CompletionHandler handler;
    public boolean needCrop;

    public UploadImageInfo(String appId, String token, String biz, CompletionHandler handler, boolean needCrop) {
        this.appId = appId;
        this.token = token;
        this.biz = biz;
        this.handler = handler;
        this.needCrop = needCrop;
    }
}
