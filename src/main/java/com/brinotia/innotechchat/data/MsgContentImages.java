package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Content of a picture message: the uploaded image addresses.
 */
public class MsgContentImages implements Serializable {
    /**
     * Null until set. One message may hold several addresses.
     */
    private String[] urls;

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }
}
