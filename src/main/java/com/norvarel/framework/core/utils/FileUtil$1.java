/*
 * Background task that deletes the given file through FileUtil.deleteFile when the file is
 * non-null and exists, and yields null as its result.
 */
package com.norvarel.framework.core.utils;

import android.os.AsyncTask;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;

public final class FileUtil$1 extends AsyncTask {
    public static MethodTrampoline sMethodTrampoline;

    final File file;

    FileUtil$1(File file) {
        this.file = file;
    }

    protected Object doInBackground(Object params[]) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // A set trampoline whose result has skipCheck true and async false supplies the result
            // instead of the deletion.
            PatchSettings result = trampoline.invoke(4, 1107, this, new Object[]{params}, Object.class);
            if (result.skipCheck && !result.async) {
                return result.payload;
            }
        }
        if (file != null && file.exists()) {
            FileUtil.deleteFile(file);
        }
        return null;
    }
}
