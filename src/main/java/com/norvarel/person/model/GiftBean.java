/*
 * Stores three gift strings, a count, an address and a title, behind getters and setters, and
 * relies on Java serialization instead of Parcel. Each accessor first hands its call to the static
 * MethodTrampoline. Only when none is set, or the PatchSettings it returns lack skipCheck or have
 * async set, does the accessor read or assign the private field itself. Being static, the hook
 * field is not written out when an instance is serialized.
 */
package com.norvarel.person.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Serializable;

public class GiftBean implements Serializable {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Kept as a string, so no numeric parsing or range check is applied to the count.
     */
    private String giftCount;

    public String getGiftUrl() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7550, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7551, this, new Object[]{giftUrl}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                // A skipped setter leaves the field unchanged.
                return;
            }
        }
        this.giftUrl = giftUrl;
    }

    public String getGiftTitle() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7552, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7553, this, new Object[]{giftTitle}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        this.giftTitle = giftTitle;
    }

    /**
     * These fields are declared after the accessors that use them. Field order has no effect on
     * those reads and writes.
     */
    private String giftUrl;
    private String giftTitle;

    public String getGiftCount() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7554, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings invoke = trampoline.invoke(1, 7555, this, new Object[]{giftCount}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        this.giftCount = giftCount;
    }
}
