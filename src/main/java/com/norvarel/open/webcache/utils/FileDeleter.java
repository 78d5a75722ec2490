/*
 * Deletes a file, or a directory and everything under it, returning true only if each attempted
 * deletion succeeds. A set sMethodTrampoline whose result has skipCheck set and async clear
 * supplies the return value instead.
 */
package com.norvarel.open.webcache.utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;

public class FileDeleter {
    public static MethodTrampoline sMethodTrampoline;

    public static boolean deleteRecursively(String path) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 7361, null, new Object[]{path}, Boolean.TYPE);
            if (patch.skipCheck && !patch.async) {
                return ((Boolean) patch.payload).booleanValue();
            }
        }
        try {
            File file = new File(path);
            if (!file.isDirectory()) {
                return file.delete() | false;
            }
            if (file.listFiles() != null) {
                boolean allDeleted = true;
                for (File child : file.listFiles()) {
                    // &= does not short-circuit, so every remaining child is still tried after one
                    // fails.
                    allDeleted &= deleteRecursively(child.getAbsolutePath());
                }
                // Example: of two children one fails, so allDeleted is false and false is
                // returned, though the directory delete still runs because & does not
                // short-circuit either.
                return file.delete() & allDeleted;
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
