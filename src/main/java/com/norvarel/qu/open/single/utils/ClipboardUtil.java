/*
 * Copies plain text to the system clipboard and reads text back from it. Each static method first
 * offers the call to the shared sMethodTrampoline. When that returns PatchSettings with skipCheck
 * set and async clear, the method returns at once, the getter handing back the payload as a
 * CharSequence, and the clipboard is never touched. Otherwise both methods get the
 * ClipboardManager from the Context and quietly give up when the manager is missing or the
 * clipboard call throws.
 */
package com.norvarel.qu.open.single.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ClipboardUtil{
    /**
     * Static hook shared by both methods; while it is null, every call runs its normal body.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static void setClipboardData(Context context, String content) {
        MethodTrampoline methodTrampoline = ClipboardUtil.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 9869, null,
                    new Object[]{context, content}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A null manager means nothing is written, and the method returns without any signal to
        // the caller.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return;
        }
        try {
            // The clip is created with a null label. Any exception from setting it is swallowed,
            // so a failed copy looks the same as a successful one.
            ClipData clip = ClipData.newPlainText(null, content);
            clipboardManager.setPrimaryClip(clip);
        } catch (Exception e) {
        }
    }

    public static CharSequence getClipboardData(Context context) {
        MethodTrampoline methodTrampoline = ClipboardUtil.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 9870, null,
                    new Object[]{context}, CharSequence.class);
            if (patch.skipCheck && !patch.async) {
                return (CharSequence) patch.payload;
            }
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            // An empty string rather than null is returned on every fallback path, so callers
            // always get a non-null value from the normal body.
            return "";
        }
        try {
            ClipData clipData = clipboardManager.getPrimaryClip();
            // Only the first item that holds text is returned. If no clip is set,
            // getPrimaryClip yields null and the exception path returns "".
            for (int i = 0; i < clipData.getItemCount(); i++) {
                CharSequence text = clipData.getItemAt(i).getText();
                if (text != null) {
                    return text;
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }


}
