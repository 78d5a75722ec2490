/*
 * Turns the text of a JSON object into an Android Bundle of string values. toBundle parses the
 * text through toJsonObject, then copies every top-level key with jsonToBundle. Each step first
 * defers to the shared sMethodTrampoline, and returns its payload when skipCheck is set and async
 * is clear. A JSONException anywhere in the chain gives an empty Bundle instead of an exception.
 */
package com.norvarel.qu.open.single.utils;

import android.os.Bundle;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil{
    public static MethodTrampoline sMethodTrampoline;

    public static Bundle toBundle(String jsonStr) {
        MethodTrampoline methodTrampoline = JsonUtil.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 9888, null, new Object[]{jsonStr}, Bundle.class);
            if (patch.skipCheck && !patch.async) {
                return (Bundle)patch.payload;
            }
        }

        try {
            return jsonToBundle(toJsonObject(jsonStr));
        } catch (JSONException e) {
            // Malformed text, or a top level that is not an object such as "[1,2]", ends up here
            // as an empty Bundle.
            return new Bundle();
        }
    }

    private static JSONObject toJsonObject(String jsonStr) throws JSONException {
        MethodTrampoline methodTrampoline = JsonUtil.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(10, 9889, null, new Object[]{jsonStr}, JSONObject.class);
            if (patch.skipCheck && !patch.async) {
                return (JSONObject)patch.payload;
            }
        }

        // Parsing happens here, so any JSONException reaches the catch in toBundle.
        return new JSONObject(jsonStr);
    }

    private static Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        MethodTrampoline methodTrampoline = JsonUtil.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(10, 9890, null, new Object[]{jsonObject}, Bundle.class);
            if (patch.skipCheck && !patch.async) {
                return (Bundle)patch.payload;
            }
        }

        Bundle bundle = new Bundle();
        Iterator<String> keyIterator = jsonObject.keys();

        while(keyIterator.hasNext()) {
            String key = keyIterator.next();
            // getString turns non-string values into text, so {"a":1,"b":{"c":true}} gives a="1"
            // and b="{\"c\":true}". Nested objects are not flattened into their own keys.
            bundle.putString(key, jsonObject.getString(key));
        }

        return bundle;
    }
}
