// Stand-in for Tencent X5 (com.tencent.smtt), which no registry serves: hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebHistoryItem {
    private final android.webkit.WebHistoryItem item;

    WebHistoryItem(android.webkit.WebHistoryItem item) {
        this.item = item;
    }

    public String getUrl() {
        return item.getUrl();
    }

    public String getOriginalUrl() {
        return item.getOriginalUrl();
    }

    public String getTitle() {
        return item.getTitle();
    }

    public Bitmap getFavicon() {
        return item.getFavicon();
    }
}
