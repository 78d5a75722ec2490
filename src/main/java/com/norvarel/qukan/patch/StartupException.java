package com.norvarel.qukan.patch;

/** Thrown when installing a patch fails for a reason other than resolving or installing it. */
public class StartupException extends Exception {

    /**
     * Keeps the underlying failure as the cause, so its stack trace survives.
     */
    public StartupException(String message, Throwable cause) {
        super(message, cause);
    }
}
