/*
 * Checked IOException for a download judged invalid; it carries only a message.
 */
package com.norvarel.qu.open.mdownload.exceptions;

import java.io.IOException;

public class InvalidDownloadException extends IOException {

    public InvalidDownloadException(String message) {
        super(message);
    }

}
