/*
 * Serializable data for a cold-start bubble popup: a type, a coin count, a title, tip text and a
 * URL, exposed only through getters. No code here assigns the fields, so they hold whatever a
 * deserializer writes, or null and 0 when nothing does. Each getter first asks the shared static
 * MethodTrampoline and returns its payload when the settings have skipCheck set and async clear;
 * otherwise it returns the field.
 */
package com.norvarel.open.common.start.model;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.Serializable;

/**
 * 文 件 名: PopupModel
 * 简    述: 冷启动，气泡弹窗数据
 */
public class PopupModel implements Serializable {
    /**
     * Shared by all instances; one hook object serves all five getters, told apart by the method
     * number each one passes.
     */
    public static MethodTrampoline sMethodTrampoline;
    private String type;
    private int coins;
    private String title;
    private String tips;
    private String url;

    public String getType() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 5260, this, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        return type;
    }

    public int getCoins() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 5261, this, new Object[0], Integer.TYPE);
            if (result.skipCheck && !result.async) {
                // The payload is cast to Integer and unboxed, so for this getter it must be a
                // non-null Integer.
                return ((Integer) result.payload).intValue();
            }
        }
        return coins;
    }

    public String getTitle() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 5262, this, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        return title;
    }

    public String getTips() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 5263, this, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        return tips;
    }

    public String getUrl() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 5264, this, new Object[0], String.class);
            if (result.skipCheck && !result.async) {
                return (String) result.payload;
            }
        }
        return url;
    }
}
