/*
 * A media object for QMediaMessage that combines text and images. getType reports
 * CONTENT_IMAGE_TEXT and checkArgs accepts any field values. Both methods return the static
 * MethodTrampoline's payload instead when it is set and its PatchSettings has skipCheck true and
 * async false.
 */
package com.norvarel.qu.open.share.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class QTextImageObject implements QMediaMessage.IMediaObject {
    public static MethodTrampoline sMethodTrampoline;

    public String title;

    public String desc;

    public String link;

    /**
     * Pic entries, left unchecked by this class; Pic.isAvailable tests each one.
     */
    public List<Pic> pics;

    @Override
    public int getType() {
        MethodTrampoline sMethodTrampoline = QTextImageObject.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9326, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        // A fixed value, 4, independent of which fields are set.
        return QMediaMessage.IMediaObject.CONTENT_IMAGE_TEXT;
    }

    @Override
    public boolean checkArgs() {
        MethodTrampoline sMethodTrampoline = QTextImageObject.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9327, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // No field is read, so a null or empty pics list is accepted.
        return true;
    }
}
