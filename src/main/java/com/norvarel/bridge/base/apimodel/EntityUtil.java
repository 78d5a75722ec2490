/*
 * Static factory for ResponseItem results, plus a JSON argument parser. The getResp overloads fill
 * in defaults and all end in the three-argument form. That form fills both the
 * errcode/errmsg/payload fields and the code/msg/data fields from the same inputs. Each method
 * first consults the static sMethodTrampoline hook and returns its payload when skipCheck is set
 * and async is clear. Because the overloads call one another, hooking an inner overload also
 * changes every outer one that reaches it.
 */
package com.norvarel.bridge.base.apimodel;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class EntityUtil {
    public static final int SUCCESS = 0;

    // Hot-patch hook: when set and it handles a call, its result replaces the method body.
    public static MethodTrampoline sMethodTrampoline;

    public static ResponseItem getResp() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 395, null, new Object[0], ResponseItem.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (ResponseItem) patchResult.payload;
            }
        }
        // Chain: SUCCESS with a null payload, then the two-argument form adds an empty errmsg
        // before the three-argument form builds the item.
        return getResp(SUCCESS, null);
    }

    public static ResponseItem getResp(int errcode, Object payload) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 396, null, new Object[]{new Integer(errcode), payload}, ResponseItem.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (ResponseItem) patchResult.payload;
            }
        }
        return getResp(errcode, "", payload);
    }

    public static ResponseItem getResp(Object payload) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 397, null, new Object[]{payload}, ResponseItem.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (ResponseItem) patchResult.payload;
            }
        }
        // A payload-only result is always a success with an empty message.
        return getResp(SUCCESS, "", payload);
    }

    public static ResponseItem getResp(int errcode, String errmsg, Object payload) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 398, null, new Object[]{new Integer(errcode), errmsg, payload},
                    ResponseItem.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (ResponseItem) patchResult.payload;
            }
        }
        // A new item is built on every call. Nothing is cached or shared between results.
        ResponseItem responseItem = new ResponseItem();

        responseItem.errcode = errcode;
        responseItem.errmsg = errmsg;
        responseItem.payload = payload;

        // code is a success flag, not a copy of the error code. errcode 0 gives code 1, and any
        // other errcode, for example 2, gives code 0.
        responseItem.code = errcode == SUCCESS ? 1 : 0;
        // msg and data hold the same references as errmsg and payload, so both field sets carry
        // identical values.
        responseItem.msg = errmsg;
        responseItem.data = payload;

        return responseItem;
    }

    public static <T> T parseParams(Object param, Class<T> type) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 399, null, new Object[]{param, type}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (T) patchResult.payload;
            }
        }
        if (param == null)
            return null;

        // Any object is accepted. Its toString text is what gets parsed, so a String is used as it
        // stands.
        String paramStr = param.toString();
        // TextUtils.isEmpty is true for a zero-length string, so "" returns null without reaching
        // the parser.
        if (TextUtils.isEmpty(paramStr))
            return null;

        return JSONUtils.toObj(paramStr, type);
    }
}
