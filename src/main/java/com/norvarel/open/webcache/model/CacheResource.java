/*
 * Models one cached web resource from the server's update data. Gson fills the hit flag and the
 * full and incremental package URLs and MD5s, and isUpdate decides which package getBagUrl,
 * getMd5, getUrl and getHitValue report, so all four follow one test. Three atomic counters record
 * failed downloads, unzips and patches, and isRetryExceeded reads them until resetCounts clears
 * them. Every method except the three retry-flag methods first consults sMethodTrampoline; when
 * that returns settings with skipCheck set and async clear, its payload is returned in place of
 * the normal body.
 */
package com.norvarel.open.webcache.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.concurrent.atomic.AtomicInteger;

public class CacheResource extends CachePackage {

    /**
     * Shared by all instances; while it is null, each guarded method runs only its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * 是否命中
     */
    @SerializedName("hit")
    private boolean hit;
    /**
     * Set once a failed download has been queued again; not part of the server data.
     */
    private transient boolean retried;
    /**
     * 完整包的下载地址
     */
    @SerializedName("complete_bag_url")
    private String completeBagUrl;
    /**
     * 增量包的下载地址
     */
    @SerializedName("patch_bag_url")
    private String patchBagUrl;
    /**
     * 完整包的md5
     */
    @SerializedName("complete_md5")
    private String completeMd5;
    /**
     * 增量包的md5
     */
    @SerializedName("patch_md5")
    private String patchMd5;
    // crashCount counts failed unzips and errorCount failed patches; failCount goes with
    // download failures but nothing increments it. The field names stay as they are for Gson.
    /**
     * 加载失败次数
     */
    private AtomicInteger failCount = new AtomicInteger();
    /**
     * 加载(白屏)次数
     */
    private AtomicInteger crashCount = new AtomicInteger();

    /**
     * 加载错误次数
     */
    private AtomicInteger errorCount = new AtomicInteger();

    public int getHitValue() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7213, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (Integer) invoke.payload;
            }
        }
        // Reports 1 for an incremental package and 0 for a full one; it follows isUpdate, not the
        // hit field.
        return isUpdate() ? 1 : 0;
    }

    public String getBagUrl() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7214, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        // Chosen by the same isUpdate test as getMd5 and getUrl, so URL, checksum and name agree
        // on one package; a resource of type update with an empty patch URL gets completeBagUrl.
        return isUpdate() ? patchBagUrl : completeBagUrl;
    }

    public String getMd5() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7215, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        return isUpdate() ? patchMd5 : completeMd5;
    }

    public String getUrl() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7216, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        return isUpdate() ? getPatchName() : getZipName();
    }

    public boolean isUpdate() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7217, this, new Object[0], Boolean.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (boolean) invoke.payload;
            }
        }
        // Both conditions are needed: type "update" with patchBagUrl null or "" yields false, so
        // the complete package is used. getType() must be non-null here, since equals is called on
        // it.
        return getType().equals("update")
                && !TextUtils.isEmpty(patchBagUrl);
    }

    public boolean isHit() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7218, this, new Object[0], Boolean.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (boolean) invoke.payload;
            }
        }
        // Raw server flag; unlike getHitValue it is not derived from isUpdate.
        return hit;
    }

    /**
     * hasRetried, markRetried and resetRetry only read and write the transient flag and skip the
     * trampoline; Gson ignores transient fields, so a freshly parsed resource starts with false.
     */
    public boolean hasRetried() {
        return retried;
    }

    public void markRetried() {
        retried = true;
    }

    public void resetRetry() {
        retried = false;
    }

    public int getDownloadFailCount() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7219, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (int) invoke.payload;
            }
        }
        return failCount.get();
    }

    public int getUnzipFailCount() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7220, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (int) invoke.payload;
            }
        }
        return crashCount.get();
    }

    public int getPatchFailCount() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7221, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (int) invoke.payload;
            }
        }
        return errorCount.get();
    }

    public void incrementDownloadFailCount() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7222, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // Atomic, so increments from several threads are not lost; isRetryExceeded trips once this
        // reaches 2.
        failCount.getAndIncrement();
    }

    public void incrementUnzipFailCount() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7223, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        crashCount.getAndIncrement();
    }

    public void incrementPatchFailCount() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7224, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        errorCount.getAndIncrement();
    }

    public boolean isRetryExceeded() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7225, this, new Object[0], Boolean.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (boolean) invoke.payload;
            }
        }
        // True as soon as any single counter reaches 2, not their sum: counts 1, 1, 1 give false,
        // while 0, 2, 0 give true. Each get is a separate read, so the three do not form one
        // snapshot.
        return failCount.get() >= 2 || crashCount.get() >= 2 || errorCount.get() >= 2;
    }

    public void resetCounts() {
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 7226, this, new Object[0], Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        // The three sets are separate steps, so a concurrent isRetryExceeded may see some counters
        // cleared and others not; the retried flag is left unchanged.
        failCount.set(0);
        crashCount.set(0);
        errorCount.set(0);
    }

}
