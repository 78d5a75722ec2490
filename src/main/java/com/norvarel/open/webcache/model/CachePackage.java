/*
 * Model of one cached web package, read by Gson with JSON keys mapped through SerializedName. The
 * package is identified by host plus path. File names are derived from its version, such as
 * version.zip and version.patch. The cache and zip directories are resolved through
 * WebCacheManager on first use and then remembered. Flags record whether the package is active,
 * downloaded, preloaded or built in, and the type string decides isOffline. Every accessor first
 * asks the static sMethodTrampoline hook; when that hook answers synchronously with skipCheck, its
 * payload replaces the field read, or the setter skips its assignment.
 */
package com.norvarel.open.webcache.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * definition of cache package (model)
 */
public class CachePackage {

    /**
     * Shared by all instances; while it is null, each accessor only reads or writes its field.
     */
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("id")
    private int packageId;

    @SerializedName("host")
    private String host;

    @SerializedName("path")
    private String path;

    @SerializedName("platform")
    private int platform;

    /**
     * Base of both file names: version 12 gives 12.zip from getZipName and 12.patch from
     * getPatchName.
     */
    @SerializedName("version")
    private long version;

    /**
     * isOffline compares this with the string offline.
     */
    @SerializedName("type")
    private String type;

    //是否是预加载的包
    @SerializedName("preload")
    private boolean preload;

    /**
     * The Java field is named downloaded, but the JSON key is isDownloaded.
     */
    @SerializedName("isDownloaded")
    private boolean downloaded;

    // 下载等待时长
    @SerializedName("delay")
    private long delay;

    // 是否是内置包
    @SerializedName("inside")
    private boolean inside;

    // 是否有效
    private boolean active;

    /**
     * Filled on the first getCachePath call; null or empty means not yet resolved, so the path is
     * computed again.
     */
    private String cachePath;

    /**
     * Filled on the first getZipDir call under the same rule.
     */
    private String zipDir;

    public boolean isActive() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // A hook answer with skipCheck set and async clear returns its payload, unboxed from
            // Boolean, instead of the field; any other answer reads the field.
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7171, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Boolean) patchSettings.payload;
                }
            }
        }
        return active;
    }

    public void setActive(boolean active) {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            // Setters box the argument for the hook and skip the assignment when the hook handles
            // the call synchronously.
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7172, this, new Object[]{new Boolean(active)}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.active = active;
    }

    public boolean isDownloaded() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7173, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Boolean) patchSettings.payload;
                }
            }
        }
        // Reports the flag as read from the isDownloaded key or as last set by setDownloaded.
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7174, this, new Object[]{new Boolean(downloaded)}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.downloaded = downloaded;
    }

    /**
     * return the cache file path built from host and path
     */
    public String getCachePath() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7175, this, new Object[0], String.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (String) patchSettings.payload;
                }
            }
        }
        // Resolves once. It joins host and path (host h and path /p give h/p), asks
        // WebCacheManager for the file path of that name under the manager's context, and stores
        // the result so later calls skip the lookup.
        if (TextUtils.isEmpty(cachePath)) {
            String relativePath = host + path;
            cachePath = WebCacheManager.getCacheFilePath(WebCacheManager.getInstance().getContext(), relativePath);
        }
        return cachePath;
    }

    /**
     * return the cache directory of zip files
     */
    public String getZipDir() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7176, this, new Object[0], String.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (String) patchSettings.payload;
                }
            }
        }
        // Same lazy rule as getCachePath, but the relative name is fixed, so every package
        // resolves the same zip directory.
        if (TextUtils.isEmpty(zipDir)) {
            zipDir = WebCacheManager.getCacheFilePath(WebCacheManager.getInstance().getContext(), "zip");
        }
        return zipDir;
    }

    // host followed by path
    public String getSourceUrl() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7177, this, new Object[0], String.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (String) patchSettings.payload;
                }
            }
        }
        // Recomputed on each call, unlike getCachePath, which stores the path built from the same
        // host and path.
        return host + path;
    }

    // cache package's zip name
    public String getZipName() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7178, this, new Object[0], String.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (String) patchSettings.payload;
                }
            }
        }
        // Built through getVersion, so a hook answer there also changes this name.
        return getVersion() + ".zip";
    }

    // 差量包文件名
    public String getPatchName() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7179, this, new Object[0], String.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (String) patchSettings.payload;
                }
            }
        }
        // Same rule as getZipName with the patch suffix, also built through getVersion.
        return getVersion() + ".patch";
    }

    // cache package's platform
    public int getPlatform() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7180, this, new Object[0], int.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    // For primitive results the payload must be a non-null box of the matching
                    // type, Integer here, since it is cast and unboxed.
                    return (Integer) patchSettings.payload;
                }
            }
        }
        return platform;
    }

    // 包的类型
    public String getType() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7182, this, new Object[0], String.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (String) patchSettings.payload;
                }
            }
        }
        return type;
    }

    public void setType(String type) {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7183, this, new Object[]{type}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // A new type changes what isOffline returns on its next call.
        this.type = type;
    }

    public int getPackageId() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7184, this, new Object[0], int.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Integer) patchSettings.payload;
                }
            }
        }
        return packageId;
    }

    public long getVersion() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7186, this, new Object[0], long.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Long) patchSettings.payload;
                }
            }
        }
        return version;
    }

    public void setVersion(long version) {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7187, this, new Object[]{new Long(version)}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Changes the names from getZipName and getPatchName, but a cachePath or zipDir that is
        // already resolved keeps its value.
        this.version = version;
    }

    // get host;
    public String getHost() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7188, this, new Object[0], String.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (String) patchSettings.payload;
                }
            }
        }
        // Raw host as parsed; getSourceUrl and getCachePath append path to it directly, with no
        // separator added.
        return host;
    }

    // getPath;
    public String getPath() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7190, this, new Object[0], String.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (String) patchSettings.payload;
                }
            }
        }
        return path;
    }

    public boolean isPreload() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7192, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Boolean) patchSettings.payload;
                }
            }
        }
        return preload;
    }

    public long getDelay() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7194, this, new Object[0], long.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Long) patchSettings.payload;
                }
            }
        }
        return delay;
    }

    public void setDelay(long delay) {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7195, this, new Object[]{new Long(delay)}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Stored as given with no range check, so zero or negative values pass through unchanged.
        this.delay = delay;
    }

    public void setInside(boolean inside) {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7196, this, new Object[]{new Boolean(inside)}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.inside = inside;
    }

    public boolean isInside() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7197, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Boolean) patchSettings.payload;
                }
            }
        }
        return inside;
    }

    /**
     * 是否是离线包
     */
    public boolean isOffline() {
        MethodTrampoline sMethodTrampoline = CachePackage.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7198, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (Boolean) patchSettings.payload;
                }
            }
        }
        // equals is called on type, so type must be non-null; only the exact lowercase offline
        // counts, so Offline gives false.
        return type.equals("offline");
    }
}
