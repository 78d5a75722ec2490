/*
 * Callback receiving the bytes downloaded so far and the total size.
 */
package com.norvarel.framework.multidown.real.progress;

public interface ProgressListener {

    void on(long downloadedSize, long totalSize);
}
