// Stand-in for the old Weibo share SDK (4.x API, not on Maven Central; the served 11.x core has
// another API). The Weibo app is absent here: it is looked up by package name like the SDK does.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    public ArrayList<Uri> imageList;

    public void setImageList(ArrayList<Uri> imageList) {
        this.imageList = imageList;
    }
}
