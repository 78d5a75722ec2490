/*
 * Gives data-tracker implementations a default provider. The debug flag, user id and timestamp
 * come from library helpers and the local clock, the vest name is null, and a fixed upload
 * strategy is built on demand. postString sends a payload through the shared napi module and
 * relays the network outcome to the tracker's HttpRequestCallback. Every method first checks a
 * trampoline, including the methods of the anonymous strategy and the response handler; when its
 * result has skipCheck set and async clear, the payload or an early return replaces the normal
 * body.
 */
package com.norvarel.open.qbase.tracker;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.AbstractNapiModule;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.handler.StringResponseHandler;
import com.norvarel.open.qbase.account.UserSessionManager;
import com.norvarel.open.qbase.utils.QBaseFacade;
import com.norvarel.platform.datatracker.HttpRequestCallback;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.IStrategy;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Map;

/**
 * The abstract implement of {@link IDataTrackerProvider}.
 */
public abstract class DataTrackerProviderBase implements IDataTrackerProvider {

    @Override
    public boolean isDebugMode() {
        // This reads the outer class's static trampoline field, declared at the end of the class;
        // the other outer methods read the same field.
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 6341, this, new Object[0], boolean.class);
            if (patch.skipCheck && !patch.async) {
                return (Boolean) patch.payload;
            }
        }
        // Delegates to QBaseFacade, so the tracker's debug flag follows the library-wide setting.
        return QBaseFacade.isDebugMode();
    }

    @Override
    public String getMemberId() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 6342, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // The member id is whatever UserSessionManager reports as the current user id.
        return UserSessionManager.getUserId();
    }

    @Override
    public String getVestName() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 6344, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // No vest name is supplied by default; subclasses can override this method to provide one.
        return null;
    }

    @Override
    public long getGlobalTimestamp() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 6343, this, new Object[0], long.class);
            if (patch.skipCheck && !patch.async) {
                return (Long) patch.payload;
            }
        }
        // Uses the device wall clock, so event timestamps follow any change the user makes to
        // system time.
        return System.currentTimeMillis();
    }

    @Override
    public IStrategy getTrackerStrategy() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 6345, this, new Object[0], IStrategy.class);
            if (patch.skipCheck && !patch.async) {
                return (IStrategy) patch.payload;
            }
        }
        // A new anonymous strategy is created on every call, so callers get a fresh object each
        // time. Its values are constant: 60 for the post period in seconds, and 20 for both the
        // post-max and batch event counts.
        return new IStrategy() {
            // Shadows the outer trampoline field, so patches for the strategy methods are read
            // from this anonymous class and not from DataTrackerProviderBase.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public long getPostPeriodSeconds() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 6348, this, new Object[0], long.class);
                    if (patch.skipCheck && !patch.async) {
                        return (Long) patch.payload;
                    }
                }
                return 60L;
            }

            @Override
            public int getPostMaxEventCount() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 6347, this, new Object[0], int.class);
                    if (patch.skipCheck && !patch.async) {
                        return (Integer) patch.payload;
                    }
                }
                return 20;
            }

            @Override
            public int getBatchEventCount() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 6349, this, new Object[0], int.class);
                    if (patch.skipCheck && !patch.async) {
                        return (Integer) patch.payload;
                    }
                }
                return 20;
            }
        };
    }

    @Override
    public void postString(String url, Map<String, String> headers, String body, final HttpRequestCallback callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 6346, this, new Object[]{url, headers, body, callback}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The request is queued even when callback is null; in that case only the result
        // notification is dropped.
        AbstractNapiModule.getInstance().enqueueBody(
                url, headers, body, new StringResponseHandler() {
                    // A trampoline field local to this handler, separate from the outer one. It is
                    // checked by onSuccessString, onFailed and onCancel, but not by onSuccess
                    // itself.
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onSuccess(@Nullable HttpRequest request, int statusCode, String response) {
                        // onSuccess has no trampoline check of its own and forwards to
                        // onSuccessString, so a patch for the success path takes effect through
                        // that method.
                        onSuccessString(request, statusCode, response);
                    }

                    public void onSuccessString(@Nullable HttpRequest request, int statusCode, String tag) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 6350, this, new Object[]{request, new Integer(statusCode), tag}, void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        // A null callback is tolerated on every result path, and the response is
                        // simply discarded.
                        if (callback == null) {
                            return;
                        }
                        callback.onSuccess(statusCode, tag);
                    }

                    @Override
                    public void onFailed(@Nullable HttpRequest request, String errorMsg, Throwable error) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 6351, this, new Object[]{request, errorMsg, error}, void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        if (callback == null) {
                            return;
                        }
                        // The error message and throwable are passed on unchanged; the HttpRequest
                        // is not forwarded.
                        callback.onFailed(errorMsg, error);
                    }

                    @Override
                    public void onCancel(@Nullable HttpRequest request) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 6352, this, new Object[]{request}, void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        if (callback == null) {
                            return;
                        }
                        // Cancellation is reported without the request object, because the tracker
                        // callback takes no arguments here.
                        callback.onCancel();
                    }
                }
        );
    }
    // 热修复补丁入口
    public static MethodTrampoline sMethodTrampoline;

}
