package com.brinotia.innotechchat.data;

/**
 * Reply of the file upload call: the addresses of the stored files.
 */
public class UploadResponse extends BaseResponse<Object> {
    /**
     * Sits beside result, not inside it. Null until set.
     */
    private String[] urls;

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }
}
