/*
 * Unchecked exception with an optional message, so callers need not declare or catch it.
 */
package com.norvarel.qu.open.mdownload.exceptions;

public class PauseException extends RuntimeException {

    public PauseException() {
        super();
    }

    public PauseException(String message) {
        super(message);
    }

}
