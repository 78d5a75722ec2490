/*
 * Collects name/value string pairs into an ordered list through a chained builder: getInstance
 * returns a collector, each add appends a NameValuePair, and getPairs hands back the list itself.
 * NameValuePair orders, compares and hashes by name alone, so two pairs with the same name and
 * different values count as equal. Every method first reads its class's static sMethodTrampoline;
 * when that is set and its result has skipCheck set and async clear, the payload becomes the
 * method's result and the body below is skipped.
 */
package com.norvarel.framework.core.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.support.annotation.NonNull;

import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.ArrayList;
import java.util.List;

/**
 * 名值对工具类
 *
 */

public class NameValueUtils {
    // Hot-patch hook: when set, a patched implementation may replace a method's result
    public static MethodTrampoline sMethodTrampoline;


    /**
     * Holds one name/value pair whose fields may be null; the getters report null as an empty
     * string, while equals, hashCode and toString read the raw fields.
     */
    public static class NameValuePair implements Comparable<NameValuePair> {
        /**
         * Checked only by NameValuePair's own methods, separately from
         * NameValueUtils.sMethodTrampoline.
         */
        public static MethodTrampoline sMethodTrampoline;
        private String name;
        private String value;


        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            MethodTrampoline trampoline = NameValuePair.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 1253, this, new Object[0], String.class);
                // Only a synchronous result flagged skipCheck replaces the body; any other
                // trampoline result is dropped and the normal logic runs.
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            // A null name comes back as "", so callers of getName never see null.
            return (name == null) ? "" : name;
        }

        public void setName(String name) {
            MethodTrampoline trampoline = NameValuePair.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 1254, this, new Object[]{name}, void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
            this.name = name;
        }

        public String getValue() {
            MethodTrampoline trampoline = NameValuePair.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 1255, this, new Object[0], String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            return (value == null) ? "" : value;
        }

        public void setValue(String value) {
            MethodTrampoline trampoline = NameValuePair.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 1256, this, new Object[]{value}, void.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
            this.value = value;
        }

        @Override
        public int compareTo(@NonNull NameValuePair object) {
            MethodTrampoline trampoline = NameValuePair.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 1257, this, new Object[]{object}, int.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Integer) patchResult.payload;
                }
            }
            // A pair with a null name compares as 0 against any other pair; otherwise the other
            // side goes through getName, so against a null-named pair "b".compareTo("") gives 1.
            if (name == null) {
                return 0;
            }

            return name.compareTo(object.getName());
        }


        @Override
        public boolean equals(Object o) {
            MethodTrampoline trampoline = NameValuePair.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 1258, this, new Object[]{o}, boolean.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Boolean) patchResult.payload;
                }
            }
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NameValuePair nameValuePair = (NameValuePair) o;

            // Compares raw names only and ignores values, so {a=1} equals {a=2}, and a null name
            // matches only another null name, not "".
            return name != null ? name.equals(nameValuePair.name) : nameValuePair.name == null;

        }

        @Override
        public String toString() {
            MethodTrampoline trampoline = NameValuePair.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 1259, this, new Object[0], String.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (String) patchResult.payload;
                }
            }
            // Reads the raw fields, so a null name or value prints as the text null, e.g.
            // {k=null}.
            return "{" + name + "=" + value + "}";
        }

        @Override
        public int hashCode() {
            MethodTrampoline trampoline = NameValuePair.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patchResult = trampoline.invoke(1, 1260, this, new Object[0], int.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Integer) patchResult.payload;
                }
            }
            // Hashes the name alone, in step with equals; a null name hashes to 0.
            return name != null ? name.hashCode() : 0;
        }
    }

    /**
     * Pairs in insertion order; repeated names are kept as separate entries, not merged.
     */
    private List<NameValuePair> pairs;

    private NameValueUtils() {
        pairs = new ArrayList<>();
    }


    /**
     * Without a patch result, each call builds a new empty collector, so pairs are never shared
     * between calls.
     */
    public static NameValueUtils getInstance() {
        MethodTrampoline trampoline = NameValueUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1246, null, new Object[0], NameValueUtils.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (NameValueUtils) patchResult.payload;
            }
        }
        return new NameValueUtils();
    }

    public NameValueUtils add(@NonNull String name, String value) {
        MethodTrampoline trampoline = NameValueUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1247, this, new Object[]{name, value},
                    NameValueUtils.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (NameValueUtils) patchResult.payload;
            }
        }
        // Recreated when null so the append below always has a list to write to.
        if (pairs == null) {
            pairs = new ArrayList<>();
        }

        // A null value is stored as "", so add("k", null) yields a pair that prints as {k=}.
        if (value == null) {
            value = "";
        }

        pairs.add(new NameValuePair(name, value));

        // Returns this so calls chain, e.g. getInstance().add("a", "1").add("b", "2") holds two
        // pairs in that order.
        return this;
    }


    public List<NameValuePair> getPairs() {
        MethodTrampoline trampoline = NameValueUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1252, this, new Object[0], List.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (List<NameValuePair>) patchResult.payload;
            }
        }
        // Returns the internal list itself, so a caller who changes it changes this collector's
        // contents.
        return pairs;
    }
}
