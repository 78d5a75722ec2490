package com.norvarel.qu.open.upload.model;

/**
 * Receives the answer of an image upload started from a page.
 */
public interface CompletionHandler {
    void complete(Object resp);
}
