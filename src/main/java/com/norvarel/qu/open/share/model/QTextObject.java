/*
 * A text-only media object for QMediaMessage; unlike the other kinds it has no pics list. getType
 * reports CONTENT_TEXT and checkArgs accepts any values. Both methods defer to the static
 * MethodTrampoline's payload when skipCheck is true and async is false.
 */
package com.norvarel.qu.open.share.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class QTextObject implements QMediaMessage.IMediaObject {
    public static MethodTrampoline sMethodTrampoline;

    public String title;

    public String desc;

    public String link;

    @Override
    public int getType() {
        MethodTrampoline sMethodTrampoline = QTextObject.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9328, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        // A fixed value, 2, whatever the text fields hold.
        return QMediaMessage.IMediaObject.CONTENT_TEXT;
    }

    @Override
    public boolean checkArgs() {
        MethodTrampoline sMethodTrampoline = QTextObject.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9329, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // Title, desc and link are not read, so all three may be null.
        return true;
    }
}
