/*
 * Describes an outgoing request: subclasses give the endpoint url and declare public fields, and
 * map() turns those fields into name-value parameters by reflection.
 */
package com.norvarel.framework.http.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest implements Serializable {
    // Hot-patch hook: when set, a loaded patch may replace a method's body.
    public static MethodTrampoline sMethodTrampoline;

    public abstract String url();

    public Map<String, Object> map() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1735, this, new Object[0], Map.class);
            if (patch.skipCheck && !patch.async) {
                return (Map<String, Object>) patch.payload;
            }
        }
        // Only fields declared on the concrete subclass are read; fields inherited from a parent
        // request class are not included.
        final Field[] fields = this.getClass().getDeclaredFields();
        // A subclass that declares no fields gets null here, not an empty map.
        if (fields == null || fields.length == 0) {
            return null;
        }

        Map<String, Object> map = new HashMap<>(fields.length);
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            // Static and non-public fields are skipped, so only public instance fields become
            // parameters.
            if (Modifier.isStatic(f.getModifiers()) || !Modifier.isPublic(f.getModifiers())) {
                continue;
            }

            if (!f.isAccessible()) {
                f.setAccessible(true);
            }

            try {
                Object value = f.get(this);
                // Null values are dropped; e.g. public String id = "7" and public Integer page =
                // null give {id=7}.
                if (value != null) {
                    map.put(f.getName(), value);
                }
            } catch (Exception e) {
                // unreadable fields are left out of the map
            }
        }
        return map;
    }
}
