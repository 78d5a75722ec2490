/*
 * Error type that either wraps a message or cause, or holds a retrofit Response whose error body
 * getBody reads on first use and caches.
 */
package com.norvarel.framework.http.model;

import android.text.TextUtils;

import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;

import retrofit2.Response;

/**
 * Extends Error rather than Exception, so methods need not declare or catch it.
 */
public class JFError extends Error {
    // Hot-patch hook: when set, a loaded patch may replace a method's body.
    public static MethodTrampoline sMethodTrampoline;

    public final Response response;
    private String body;

    public JFError() {
        super();
        response = null;
    }

    public JFError(String detailMessage) {
        super(detailMessage);
        response = null;
    }

    public JFError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        response = null;
    }

    public JFError(Throwable throwable) {
        super(throwable);
        response = null;
    }

    /**
     * No message or cause is set on this path; the failure details live in response.
     */
    public JFError(Response response) {
        this.response = response;
    }

    public String getBody() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1740, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // A cached non-empty body is returned without touching the response again, since the error
        // body's stream can be consumed only once.
        if (!TextUtils.isEmpty(body)) {
            return body;
        }
        if (response != null && response.errorBody() != null) {
            try {
                // Bytes are decoded with the platform default charset.
                body = new String(response.errorBody().bytes());
            } catch (IOException e) {
                // On a read error the stack trace is printed and body keeps its earlier value.
                e.printStackTrace();
            }
            // That value is logged and then returned.
            AppLogger.error(body);
            return body;
        }
        return "";
    }
}
