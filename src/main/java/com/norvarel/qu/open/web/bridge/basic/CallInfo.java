/*
 * Holds one outgoing bridge call (method name, callback id and arguments) and renders it as JSON
 * object text. The constructor serializes the argument array to a JSON array string once, so
 * `data` is text rather than a live array. toString then stores that text under "data" as a string
 * value, not as a nested array.
 */
package com.norvarel.qu.open.web.bridge.basic;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallInfo {
    /**
     * When set, toString asks this hook first; a result with skipCheck true and async false is
     * returned as is, and the JSON below is not built.
     */
    public static MethodTrampoline sMethodTrampoline;

    public CallInfo(String method, int callbackId, Object[] data) {
        // A null argument array becomes empty, so data is "[]".
        if (data == null) {
            data = new Object[0];
        }
        this.data = new JSONArray(Arrays.asList(data)).toString();
        this.callbackId = callbackId;
        this.method = method;
    }

    public String method;
    public String data;
    public int callbackId;

    @Override
    public String toString() {
        MethodTrampoline sMethodTrampoline = CallInfo.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(1, 10218, this, new Object[0], String.class);
            if (payload.skipCheck && !payload.async) {
                return (String) payload.payload;
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", method);
            jsonObject.put("callbackId", callbackId);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
