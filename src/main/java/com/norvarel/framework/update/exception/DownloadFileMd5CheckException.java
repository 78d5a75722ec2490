package com.norvarel.framework.update.exception;

/**
 * The downloaded package's MD5 differs from the one the update check gave.
 */
public class DownloadFileMd5CheckException extends Exception {
    public DownloadFileMd5CheckException() {
        // The message is fixed and carries neither digest.
        super("download file md5 check failed");
    }
}
