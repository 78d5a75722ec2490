/*
 * Callback for bytes written against a total. It may throw IOException back to the caller.
 */
package com.norvarel.framework.http.napi.util;

import java.io.IOException;

public interface ProgressListener {
    void onProgress(long written, long total) throws IOException;
}
