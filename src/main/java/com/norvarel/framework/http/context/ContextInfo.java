/*
 * A plain holder for a tag string and an encryption key string, with no behavior.
 */
package com.norvarel.framework.http.context;

public class ContextInfo {

    public String tag;

    public String encryptKey;
}
