/*
 * Splits a URL-like string into the part before "?" and a map of decoded query parameters, then
 * offers them by name or as a Bundle. parse is the only code that fills an Entity, and its fields
 * stay null when the input is null or blank. Every method first consults its class's trampoline
 * and returns the trampoline's payload when that result asks to skip the body.
 */
package com.norvarel.qu.open.single.utils;

import android.os.Bundle;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class QueryUtil {
    public static MethodTrampoline sMethodTrampoline;

    public static class Entity {
        public static MethodTrampoline sMethodTrampoline;
        private String url;
        /**
         * Null until parse sees non-blank input; each key maps to the last decoded value seen for
         * it.
         */
        private Map<String, String> params;

        public String getParam(String key) {
            MethodTrampoline trampoline = Entity.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 9904, this, new Object[]{key}, String.class);
                if (patch.skipCheck && !patch.async) {
                    return (String) patch.payload;
                }
            }
            // A missing key and an absent map both yield an empty string, never null, unless the
            // trampoline supplies a payload.
            if (params != null) {
                String val = params.get(key);
                if (val != null) {
                    return val;
                }
            }
            return "";
        }

        public Bundle getBundle() {
            MethodTrampoline trampoline = Entity.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 9905, this, new Object[0], Bundle.class);
                if (patch.skipCheck && !patch.async) {
                    return (Bundle) patch.payload;
                }
            }
            Bundle bundle = new Bundle();
            // params is null when parse got null or blank input; an empty bundle is returned then.
            if (params != null) {
                for (Map.Entry<String, String> item : params.entrySet()) {
                    bundle.putString(item.getKey(), item.getValue());
                }
            }
            return bundle;
        }

        @Override
        public String toString() {
            MethodTrampoline trampoline = Entity.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 9906, this, new Object[0], String.class);
                if (patch.skipCheck && !patch.async) {
                    return (String) patch.payload;
                }
            }
            return "Entity{" +
                    "url='" + url + '\'' +
                    ", params=" + params +
                    '}';
        }
    }

    public static Entity parse(String str) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 9903, null, new Object[]{str}, Entity.class);
            if (patch.skipCheck && !patch.async) {
                return (Entity) patch.payload;
            }
        }
        Entity entity = new Entity();
        if (str == null) {
            return entity;
        }
        str = str.trim();
        if (str.equals("")) {
            return entity;
        }
        // Only the text between the first and second "?" is read as the query, so for "a?x=1?y=2"
        // the params hold x=1 only. split drops trailing empty pieces, so "page?" gives url "page"
        // and an empty map.
        String[] blot = str.split("\\?");
        entity.url = blot[0];
        entity.params = new HashMap<>();
        if (blot.length == 1) {
            return entity;
        }
        String[] query = blot[1].split("&");
        for (String item : query) {
            // Pairs without a value are skipped, since "flag" and "k=" both split to one element;
            // in "k=a=b" only "a" is kept, and a repeated key keeps its last value.
            String[] kv = item.split("=");
            if (kv.length > 1) {
                String value;
                try {
                    // The one-argument decode uses the platform default charset and turns "+" into
                    // a space, e.g. "a%20b+c" becomes "a b c".
                    value = URLDecoder.decode(kv[1]);
                } catch (IllegalArgumentException e) {
                    // A value that is not valid percent-encoding is kept as written.
                    value = kv[1];
                }
                entity.params.put(kv[0], value);
            }
        }
        return entity;
    }

}
