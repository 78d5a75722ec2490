/*
 * An image-kind media object for QMediaMessage. getType reports CONTENT_IMAGE and checkArgs
 * accepts any field values. Both methods defer to the static MethodTrampoline when it is set and
 * its PatchSettings has skipCheck true and async false.
 */
package com.norvarel.qu.open.share.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class QImageObject implements QMediaMessage.IMediaObject {
    public static MethodTrampoline sMethodTrampoline;

    public String title;

    public String desc;

    public String link;

    /**
     * Pic entries, each of which Pic.isAvailable can test; this class does not filter them.
     */
    public List<Pic> pics;

    @Override
    public int getType() {
        MethodTrampoline sMethodTrampoline = QImageObject.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9322, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        // A fixed value, 1, no matter which fields are filled.
        return QMediaMessage.IMediaObject.CONTENT_IMAGE;
    }

    @Override
    public boolean checkArgs() {
        MethodTrampoline sMethodTrampoline = QImageObject.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9323, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // No field is read, so an object with null title, link and pics still passes.
        return true;
    }
}
