/*
 * Pairs a copy of a download request with the Type chosen by probing. create reads url, path and
 * name from a DownloadRequest2 and attaches the type, and getContentLength returns the length that
 * type carries. Normal and Range differ only in their toString labels, which appear in the
 * download logs. Each method first defers to the static MethodTrampoline when its result has
 * skipCheck set and async clear.
 */
package com.norvarel.framework.multidown.real.internal;

import com.norvarel.framework.multidown.real.DownloadRequest2;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class InnerRequest {
    public static MethodTrampoline sMethodTrampoline;

    public String url;
    private String path;
    private String name;
    private Type type;

    public static InnerRequest create(Type type, DownloadRequest2 request) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 2208, null, new Object[]{type, request}, InnerRequest.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (InnerRequest) patchResult.payload;
            }
        }
        // Path and name are read through DownloadRequest2's getters, so any trampoline override on
        // those getters is what gets copied.
        return new InnerRequest(request.url, request.getPath(), request.getName(), type);
    }

    public InnerRequest(String url, String path, String name, Type type) {
        this.url = url;
        this.path = path;
        this.name = name;
        this.type = type;
    }

    public String getPath() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 2211, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return this.path;
    }

    public String getName() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 2212, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return this.name;
    }

    /**
     * A null type makes this throw NullPointerException, and the value may be -1 when the probe
     * found no usable Content-Length.
     */
    public long getContentLength() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 2214, this, new Object[0], Long.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Long) patchResult.payload).longValue();
            }
        }
        return this.type.contentLength;
    }

    /**
     * Base carrier for the probed content length; the subclass chosen by DownloadHub.resolveType
     * tells which kind of download to build.
     */
    public static class Type {
        public long contentLength;

        public Type(long contentLength) {
            this.contentLength = contentLength;
        }
    }

    /**
     * Chosen when the server does not accept ranges or the length is zero or negative, so
     * contentLength can be -1 or 0 here.
     */
    public static class Normal extends Type {
        public static MethodTrampoline sMethodTrampoline;

        public Normal(long contentLength) {
            super(contentLength);
        }

        @Override // java.lang.Object
        public String toString() {
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 2215, this, new Object[0], String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            return "Type-->normal";
        }
    }

    /**
     * Chosen only when ranges are accepted and contentLength is positive.
     */
    public static class Range extends Type {
        public static MethodTrampoline sMethodTrampoline;

        public Range(long contentLength) {
            super(contentLength);
        }

        @Override // java.lang.Object
        public String toString() {
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 2216, this, new Object[0], String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            return "Type-->multi";
        }
    }
}
