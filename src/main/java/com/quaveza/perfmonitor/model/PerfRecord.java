/*
 * Carries one performance sample as a JSONObject, together with a report tag, an integer type, a
 * key and a Reporter, through plain getters and setters. toString picks a short form with only the
 * JSON text or a long form that adds tag, type and key, depending on whether key is empty. Each
 * accessor and toString first asks the static MethodTrampoline. When the settings it returns have
 * skipCheck set and async clear, getters return the settings' payload and setters return without
 * storing, so the field is never touched.
 */
package com.quaveza.perfmonitor.model;

import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.quaveza.perfmonitor.report.Reporter;

import org.json.JSONObject;

/**
 * 将一条性能数据封装成一对象
 */
public class PerfRecord {

    public static MethodTrampoline sMethodTrampoline;

    /**
     * Stays null after the no-argument constructor until setJson is called; toString prints a null
     * json as empty content.
     */
    private JSONObject json;

    /**
     * 上报tag
     */
    private String tag;

    private int type;

    private String key;

    private Reporter reporter;

    public PerfRecord() {
    }

    public PerfRecord(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 13124, this, new Object[0], JSONObject.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                // The payload is cast at run time, so a payload that is not a JSONObject throws
                // ClassCastException here.
                return (JSONObject) patchSettings.payload;
            }
        }
        return json;
    }

    public void setJson(JSONObject json) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 13125, this, new Object[]{json}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        this.json = json;
    }

    @Override
    public String toString() {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 13126, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // A null json gives the short form content[], or empty content inside the long form.
        String s = json != null ? json.toString() : "";
        // The short form is chosen for a null or zero-length key, and it leaves out tag and type
        // entirely.
        if (TextUtils.isEmpty(key)) {
            return String.format("content[%s]", s);
        } else {
            // Tag net, type 2, key k1 and json {"a":1} give
            // tag[net]type[2];key[k1];content[{"a":1}]. A null tag prints as null.
            return String.format("tag[%s]type[%d];key[%s];content[%s]", tag, type, key, s);
        }
    }

    /**
     * A non-empty key switches toString to the long form that includes tag and type.
     */
    public void setKey(String key) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 13127, this, new Object[]{key}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        this.key = key;
    }

    public void setTag(String tag) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 13128, this, new Object[]{tag}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        this.tag = tag;
    }

    public int getType() {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 13129, this, new Object[0], int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                // The payload is unboxed from Integer here, so on this path it must be a non-null
                // Integer or the cast or unboxing throws.
                return (Integer) patchSettings.payload;
            }
        }
        return type;
    }

    public String getKey() {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 13130, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return key;
    }

    public String getTag() {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 13131, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return tag;
    }

    public void setReporter(Reporter reporter) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 13134, this, new Object[]{reporter}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        this.reporter = reporter;
    }
}
