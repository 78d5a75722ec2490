/*
 * Opens a native image viewer for JavaScript. showImages checks its input in three steps, and each
 * failed step completes the callback with its own error code and message. Once all checks pass, it
 * starts QWebImageActivity with the link list and start position as Intent extras. Each return
 * path past the hot-patch hook completes the callback once.
 */
package com.norvarel.bridge.api;

import android.content.Intent;

import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.upload.showimages.QWebImageActivity;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultimediaApi extends AbstractApiHandler {
    // Hot-patch hook; when set, it may take over the method bodies below.
    public static MethodTrampoline sMethodTrampoline;

    @JavascriptApi
    public void showImages(Object params, CompletionHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 318, this, new Object[]{params, callback}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // One response object is built up front and reused: failures overwrite its errcode and
        // errmsg, and success sends it unchanged.
        ResponseItem responseItem = getResp(null);
        if (params == null) {
            // Code 1000 covers only a null params; malformed content is reported as 1001 below.
            responseItem.errcode = 1000;
            responseItem.errmsg = "params is error";
            callback.complete(responseItem);
            return;
        }
        // A null parse result and a parsed item with no links array both lead to error 1001.
        ApiRequest.ImageViewItem itme = JSONUtils.fromJson(params.toString(), ApiRequest.ImageViewItem.class);
        if (itme == null || itme.links == null) {
            responseItem.errcode = 1001;
            responseItem.errmsg = "params type is error";
            callback.complete(responseItem);
            return;
        }
        // The activity is checked before it is used to build the Intent below.
        if (getHybridContext().getActivity() == null) {
            responseItem.errcode = 1002;
            responseItem.errmsg = "webview activity is null";
            callback.complete(responseItem);
            return;
        }
        // getActivity() is read afresh for each use rather than kept in a local.
        Intent intent = new Intent(getHybridContext().getActivity(), QWebImageActivity.class);
        // Arrays.asList gives a fixed-size view, so the links are copied into an ArrayList, the
        // type putStringArrayListExtra requires; the cast below holds because urlList is built as
        // one.
        List<String> list = Arrays.asList(itme.links);
        List<String> urlList = new ArrayList<>();
        urlList.addAll(list);
        intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urlList);
        // The position is passed through as parsed, alongside the list it indexes.
        intent.putExtra("image_url_position", itme.position);
        getHybridContext().getActivity().startActivity(intent);
        // Success is reported once startActivity returns, not once the viewer has shown anything.
        callback.complete(responseItem);
    }

}
