/*
 * Base callback for a network request whose handlers do nothing by default, for subclasses to
 * override. onResponse sorts a result into onSuccess, onFailed or onNoResult, while the onResult
 * overloads skip that check, set hasData and go straight to onSuccess. onProgress and onDownload
 * receive progress events from the body wrappers. Every method first consults the static
 * MethodTrampoline and, when PatchSettings has skipCheck set and async clear, returns without
 * running its own body.
 */
package com.norvarel.framework.http.callback;

import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.AbsBaseResult;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

import okhttp3.Response;

/**
 * 网络请求回调
 */

public class ResultCallback<T> {
    // 热修复补丁入口，非空时可拦截方法调用
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Starts true and is changed only by the onResult overloads; onResponse never touches it.
     */
    public boolean hasData = true;
    public Response response;

    /**
     * 请求结束后回调
     *
     * @param t 回调数据
     */
    public void onResponse(T t) {
        MethodTrampoline trampoline = ResultCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1637, this, new Object[]{t}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // A null result is reported as a failure with code -10000 and the message given here; a
        // ClassCastException from onFailed is printed and swallowed.
        if (t == null) {
            try {
                onFailed(new APIStatus<T>(-10000, "网络错误"));
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else if (t instanceof AbsBaseResult) {

            // Only AbsBaseResult values carry a success flag; a failed one goes to onFailed with
            // its own code and message plus the result itself, so the handler can still read the
            // data.
            AbsBaseResult fileResult = (AbsBaseResult) t;

            if (fileResult.success()) {
                onSuccess(t);
            } else {
                try {
                    onFailed(new APIStatus<T>(fileResult.code(), fileResult.message(), t));
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A non-null result of any other type goes to onNoResult, not onSuccess.
            onNoResult();
        }
    }

    /**
     * 对于空数据的回调，不会走上面的onResponse方法
     *
     * @param t 回调数据
     */
    public void onResult(T t) {
        MethodTrampoline trampoline = ResultCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1643, this, new Object[]{t}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // null sets hasData false and a List sets it by emptiness, so an empty list gives false
        // and a one-item list true; any other value leaves hasData as it was, and onSuccess runs
        // in every case.
        if (t == null) {
            hasData = false;
        }
        if (t instanceof List) {
            List<?> items = (List<?>) t;
            hasData = items != null && items.size() != 0;
        }
        onSuccess(t);
    }

    /**
     * 对于空数据的回调，不会走上面的onResponse方法
     *
     * @param t       回调数据
     * @param hasData 根据数据大小自定义是否有数据
     */
    public void onResult(T t, boolean hasData) {
        MethodTrampoline trampoline = ResultCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1644, this, new Object[]{t, Boolean.valueOf(hasData)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The caller's flag replaces hasData as given, whatever t holds.
        this.hasData = hasData;
        onSuccess(t);
    }

    /**
     * 对于空数据的回调，不会走上面的onResponse方法
     *
     * @param hasData 根据数据大小自定义是否有数据
     */
    public void onResult(boolean hasData) {
        MethodTrampoline trampoline = ResultCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1645, this, new Object[]{Boolean.valueOf(hasData)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.hasData = hasData;
        // onSuccess receives null on this path, so an override must not rely on a non-null
        // argument.
        onSuccess(null);
    }

    public void onStart() {
        MethodTrampoline trampoline = ResultCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1638, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    public void onCompleted() {
        MethodTrampoline trampoline = ResultCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1639, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    public void onFailed(APIStatus<T> failed) {
        MethodTrampoline trampoline = ResultCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1636, this, new Object[]{failed}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

    }

    public void onSuccess(T t) {
        MethodTrampoline trampoline = ResultCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1635, this, new Object[]{t}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

    }

    public void onNoResult() {
        MethodTrampoline trampoline = ResultCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1642, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    /**
     * One caller is ProgressResponseBody, which posts this through ThreadUtil.post after
     * onDownload has run on the reading thread.
     */
    public void onProgress(ProgressUpdateEvent event) {
        MethodTrampoline trampoline = ResultCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1641, this, new Object[]{event}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    /**
     * Called directly on the thread reading the response, before onProgress gets the same event;
     * an override may change the event here.
     */
    public void onDownload(ProgressUpdateEvent event) {
        MethodTrampoline trampoline = ResultCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1640, this, new Object[]{event}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

    }
}
