package com.norvarel.qukan.patch.install.multidex;

/** Thrown when a patch cannot be installed into (or removed from) the running app. */
public class InstallFailedException extends Exception {

    public InstallFailedException(String message) {
        super(message);
    }

    /**
     * Wraps a lower-level failure, and the message becomes the cause's toString.
     */
    public InstallFailedException(Throwable cause) {
        super(cause);
    }
}
