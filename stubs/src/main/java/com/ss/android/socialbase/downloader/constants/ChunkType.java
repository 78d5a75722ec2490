/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.constants;

/** Which part of a download a listener follows: the whole task or one of its sub-chunks. */
public enum ChunkType {
    MAIN, SUB, NOTIFICATION
}
