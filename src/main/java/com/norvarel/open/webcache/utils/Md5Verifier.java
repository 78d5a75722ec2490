/*
 * Checks a file against an expected MD5 hex string and logs the computed digest. A set
 * sMethodTrampoline whose result has skipCheck set and async clear supplies the answer instead.
 */
package com.norvarel.open.webcache.utils;

import android.text.TextUtils;

import com.norvarel.framework.core.security.Md5Util2;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class Md5Verifier {
    public static MethodTrampoline sMethodTrampoline;

    public static boolean verifyMd5(String filePath, String expectedMd5) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 7357, null, new Object[]{filePath, expectedMd5}, Boolean.TYPE);
            if (patch.skipCheck && !patch.async) {
                return ((Boolean) patch.payload).booleanValue();
            }
        }
        // An empty or null path or expected value fails at once, without hashing the file.
        if (TextUtils.isEmpty(expectedMd5) || TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            String fileMd5 = Md5Util2.fileMd5(filePath);
            Logger.info("TAG", "download md5:" + fileMd5);
            // Case is ignored, so an uppercase expected digest matches a lowercase computed one; a
            // null computed digest never matches.
            return expectedMd5.equalsIgnoreCase(fileMd5);
        }
    }
}
