package com.norvarel.qukan.patch.patchresolver;

/** Thrown when a patch cannot be fetched, checked or unpacked. */
public class PatchResolverException extends Exception {

    public PatchResolverException(String message) {
        super(message);
    }

    /**
     * Wraps a lower-level failure, and the message becomes the cause's toString.
     */
    public PatchResolverException(Throwable cause) {
        super(cause);
    }
}
