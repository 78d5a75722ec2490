/*
 * Process-wide singleton that maps string keys to Entry wrappers in a concurrent map. register
 * replaces any earlier entry under the same key.
 */
package com.norvarel.qukan;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PropsRegistry {

    private final Map<String, Entry> entries;

    private PropsRegistry() {
        this.entries = new ConcurrentHashMap<>();
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * creates the instance exactly once.
     */
    private static class Holder {
        private final static PropsRegistry instance = new PropsRegistry();
    }

    public static PropsRegistry getInstance() {
        return Holder.instance;
    }

    public static class Entry {
        Entry(String value) {
            this.value = value;
        }

        public String value;
    }

    public void register(String key, String value) {
        entries.put(key, new Entry(value));
    }
}
