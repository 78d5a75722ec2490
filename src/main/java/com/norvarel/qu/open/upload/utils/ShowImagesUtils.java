/*
 * Opens QWebImageActivity to show a set of images, passing the image links and the starting
 * position as intent extras. A null context makes it return without doing anything.
 */
package com.norvarel.qu.open.upload.utils;

import android.content.Context;
import android.content.Intent;

import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.qu.open.upload.showimages.QWebImageActivity;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowImagesUtils {
    public static MethodTrampoline sMethodTrampoline;
    public static void showImages(final Context context, final ApiRequest.ImageViewItem imageViewItem) {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9996,(Object)null,new Object[]{context,imageViewItem}, void.class);
            if(patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (context == null) {
            return;
        }

        final Intent intent = new Intent(context, QWebImageActivity.class);

        // links is read without a null check, so imageViewItem and its links must be set.
        List<String> mUrls = Arrays.asList(imageViewItem.links);
        // The fixed-size list from Arrays.asList is copied because putStringArrayListExtra
        // requires an ArrayList.
        ArrayList<String> urlLists = new ArrayList<>();
        urlLists.addAll(mUrls);
        intent.putStringArrayListExtra("image_urls", urlLists);
        intent.putExtra("image_url_position", imageViewItem.position);
        context.startActivity(intent);
    }
}
