/*
 * Keeps properties in a concurrent map, filled one by one through setProp or in bulk from another
 * BuildProps through putAll. Values are read back raw, as a string or as a boolean. getAllProps
 * returns a fresh copy, so changes to it never reach the store.
 */
package com.norvarel.qukan;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BaseBuildProps
 * 基础适配
 */
public class BaseBuildProps implements BuildProps {

    protected final Map<String, Object> store;

    public BaseBuildProps() {
        this.store = new ConcurrentHashMap<>();
    }

    public void putAll(BuildProps props) {
        Map<String, Object> propsMap = props.getAllProps();
        if (propsMap == null || propsMap.isEmpty()) {
            return;
        }
        // Incoming keys overwrite existing ones; a null or empty source changes nothing.
        store.putAll(propsMap);
    }

    @Override
    public Map<String, Object> getAllProps() {
        return new ConcurrentHashMap<String, Object>(store);
    }

    @Override
    public Object getProp(String key) {
        return store.get(key);
    }

    public String getString(String key, String def) {
        Object value = getProp(key);
        if (value != null) {
            // Any non-null value becomes text by concatenation, so Integer 3 gives "3".
            return "" + value;
        }
        return def;
    }

    public void setProp(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so either one throws
        // NullPointerException.
        store.put(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = getProp(key);
        if (value == null) {
            return def;
        }
        if (Boolean.class.isInstance(value)) {
            return (boolean) value;
        }
        if (String.class.isInstance(value)) {
            // parseBoolean is true only for "true" in any letter case; "yes" or "1" give false,
            // not def.
            return Boolean.parseBoolean("" + value);
        }
        // Other types, such as Integer 1, throw instead of returning def.
        throw new UnsupportedOperationException();
    }
}
