/*
 * Supplies shared ConfigProvider behaviour for the login flow. Debug mode comes from QBaseFacade,
 * extra info is null, and postRequest sends a body through the shared AbstractNapiModule instance
 * and passes the outcome to a LoginCallback. Every method, including each callback of the
 * anonymous response handler, first reads the static sMethodTrampoline. When one is set and the
 * settings it returns have skipCheck set and async clear, the method returns the settings'
 * payload, or just returns for void methods, and its own body does not run.
 */
package com.norvarel.open.qbase.account;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.AbstractNapiModule;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.handler.StringResponseHandler;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.provider.ConfigProvider;
import com.norvarel.open.qbase.utils.QBaseFacade;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Map;

public abstract class AbstractAccountProvider implements ConfigProvider {
    /**
     * Static slot read at the start of every method; while it stays null, each method runs its own
     * body.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public String getExtraInfo() {
        // Copied to a local so that the null check and the invoke use the same reference even if
        // the static field changes between them.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // The call passes this instance, the method's arguments as an Object array (empty
            // here) and the expected return type.
            PatchSettings settings = trampoline.invoke(1, 5982, this, new Object[0], String.class);
            // Only a synchronous skip takes over; with async set or skipCheck clear, the normal
            // body below still runs.
            if (settings.skipCheck && !settings.async) {
                // The payload must be a String or null here, otherwise the cast throws
                // ClassCastException.
                return (String) settings.payload;
            }
        }
        // Without an override, no extra info is provided.
        return null;
    }

    @Override
    public boolean isDebug() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 5983, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                // Unboxing a null payload throws NullPointerException, so an override must supply
                // a Boolean.
                return (Boolean) settings.payload;
            }
        }
        return QBaseFacade.isDebugMode();
    }

    @Override
    public void postRequest(String url, Map<String, String> headers, String bodyJson, LoginCallback callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 5984, this,
                    new Object[]{url, headers, bodyJson, callback}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }

        // The request is queued rather than run here; the result arrives later in one of the
        // handler callbacks, and each one forwards to the captured callback.
        AbstractNapiModule.getInstance().enqueueBody(url, headers, bodyJson, new StringResponseHandler() {
            // The anonymous handler has its own trampoline slot, separate from the outer class's,
            // so its callbacks are intercepted independently of postRequest.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onSuccess(@Nullable HttpRequest request, int statusCode, String result) {
                // Delegates so that the intercept check lives in handleSuccess; the status code
                // reaches handleSuccess but is not passed on to the LoginCallback.
                handleSuccess(request, statusCode, result);
            }

            public void handleSuccess(@Nullable HttpRequest request, int statusCode, String result) {
                MethodTrampoline innerTrampoline = sMethodTrampoline;
                if (innerTrampoline != null) {
                    PatchSettings settings = innerTrampoline.invoke(1, 5985, this,
                            new Object[]{request, new Integer(statusCode), result}, void.class);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }
                // A null callback is allowed; the response is then dropped.
                if (callback == null) return;
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(@Nullable HttpRequest request, String result, Throwable reason) {
                MethodTrampoline innerTrampoline = sMethodTrampoline;
                if (innerTrampoline != null) {
                    PatchSettings settings = innerTrampoline.invoke(1, 5986, this,
                            new Object[]{request, result, reason}, void.class);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }
                if (callback == null) return;
                // Only the Throwable reaches the callback; the failure body in result is not
                // forwarded.
                callback.onFailed(reason);
            }

            @Override
            public void onCancel(@Nullable HttpRequest request) {
                MethodTrampoline innerTrampoline = sMethodTrampoline;
                if (innerTrampoline != null) {
                    PatchSettings settings = innerTrampoline.invoke(1, 5987, this,
                            new Object[]{request}, void.class);
                    if (settings.skipCheck && !settings.async) {
                        return;
                    }
                }
                if (callback == null) return;
                // A cancelled request is reported to the callback without any details.
                callback.onCancel();
            }
        });
    }
}
