package com.norvarel.framework.core.provider;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.File;

public class FileUriHelper {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * From android N, when system has limited to share file uri, must use provider to transfer.
     */
    public static Uri getFileUri(@NonNull Context context, @NonNull String authority, @NonNull File file) {
        // When a trampoline is installed and its result has skipCheck set and async clear, its
        // payload is returned in place of the whole method body.
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 709, null, new Object[]{context, authority, file}, Uri.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Uri) patchResult.payload;
            }
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // a plain file uri is shared here, so make the file readable for other apps
            try {
                // The false argument grants read access to everyone, not only the owner. A failure
                // is only logged, and the Uri is still returned.
                file.setReadable(true, false);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return Uri.fromFile(file);
        } else {
            return android.support.v4.content.FileProvider.getUriForFile(context, authority, file);
        }
    }
}
