/*
 * A link-kind media object for QMediaMessage. getType reports CONTENT_LINK and checkArgs accepts
 * any field values. Both methods return the static MethodTrampoline's payload instead when the
 * trampoline is set and its PatchSettings has skipCheck true and async false.
 */
package com.norvarel.qu.open.share.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class QLinkObject implements QMediaMessage.IMediaObject {
    public static MethodTrampoline sMethodTrampoline;

    public String title;

    public String desc;

    public String link;

    /**
     * Pic entries that this class passes along unchecked; Pic.isAvailable is the check available
     * for them.
     */
    public List<Pic> pics;

    @Override
    public int getType() {
        MethodTrampoline sMethodTrampoline = QLinkObject.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9324, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        // A fixed value, 3, whatever the fields hold.
        return QMediaMessage.IMediaObject.CONTENT_LINK;
    }

    @Override
    public boolean checkArgs() {
        MethodTrampoline sMethodTrampoline = QLinkObject.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9325, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // Nothing is inspected, so an empty link or null title does not fail here.
        return true;
    }
}
