/*
 * Base for bridge API handlers. It holds the HybridContext a handler runs in, and it offers
 * protected getResp overloads and parseParams that hand off to EntityUtil, so subclasses build
 * results and read arguments in one place. Every method first asks the static sMethodTrampoline
 * hook. When the returned PatchSettings has skipCheck set and async clear, its payload is
 * returned, or for the setter the assignment is skipped, and the body does not run.
 * getHybridContext returns whatever setHybridContext last stored, so it returns null until the
 * context has been set.
 */
package com.norvarel.bridge.base.apimodel;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public abstract class AbstractApiHandler {

    /**
     * SUCCESS (0) is the errcode that getResp() and getResp(Object) report. EntityUtil turns only
     * errcode 0 into code 1, so any other value here yields code 0.
     */
    public static final int SUCCESS = 0;
    public static final int FAIL = 2;
    public static final int COMPLETE = 3;
    public static final int CANCEL = 4;

    // Hot-patch hook: when set and it handles a call, its result replaces the method body.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Null until setHybridContext is called. getHybridContext reads it back unless the hook
     * answers first.
     */
    private HybridContext mContext;

    public HybridContext getHybridContext() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 387, this, new Object[0], HybridContext.class);
            // Both flags must hold. A hook result that is async, or that lacks skipCheck, falls
            // through to the normal body below.
            if (patchResult.skipCheck && !patchResult.async) {
                return (HybridContext) patchResult.payload;
            }
        }
        return mContext;
    }

    public void setHybridContext(HybridContext context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 388, this, new Object[]{context}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        this.mContext = context;
    }

    protected ResponseItem getResp() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 389, this, new Object[0], ResponseItem.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (ResponseItem) patchResult.payload;
            }
        }
        // Calls EntityUtil's two-argument form, which adds an empty errmsg. The result is errcode
        // 0, code 1, msg "" and no payload.
        return EntityUtil.getResp(SUCCESS, null);
    }

    protected ResponseItem getResp(int errcode, Object payload) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // errcode is boxed so the hook gets every argument, in parameter order, in one Object
            // array.
            PatchSettings patchResult = trampoline.invoke(4, 390, this, new Object[]{new Integer(errcode), payload}, ResponseItem.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (ResponseItem) patchResult.payload;
            }
        }
        // errcode is passed through unchanged. For example, FAIL (2) gives a response with errcode
        // 2 and code 0.
        return EntityUtil.getResp(errcode, "", payload);
    }

    protected ResponseItem getResp(Object payload) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 391, this, new Object[]{payload}, ResponseItem.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (ResponseItem) patchResult.payload;
            }
        }
        return EntityUtil.getResp(SUCCESS, "", payload);
    }

    protected ResponseItem getResp(int errcode, String errmsg, Object payload) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 392, this, new Object[]{new Integer(errcode), errmsg, payload}, ResponseItem.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (ResponseItem) patchResult.payload;
            }
        }
        return EntityUtil.getResp(errcode, errmsg, payload);
    }

    protected ResponseItem getResp(int errcode, String errmsg) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 393, this, new Object[]{new Integer(errcode), errmsg}, ResponseItem.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (ResponseItem) patchResult.payload;
            }
        }
        // errmsg may be null. EntityUtil copies it into both errmsg and msg.
        return EntityUtil.getResp(errcode, errmsg, null);
    }

    protected <T> T parseParams(Object param, Class<T> type) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 394, this, new Object[]{param, type}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                // This cast is unchecked because the hook is asked for Object. A payload of the
                // wrong type fails with ClassCastException where the caller assigns the result,
                // not here.
                return (T) patchResult.payload;
            }
        }
        // A null param, or one whose text is empty, gives null. Any other value is parsed as JSON
        // from its toString text into type.
        return EntityUtil.parseParams(param, type);
    }
}
