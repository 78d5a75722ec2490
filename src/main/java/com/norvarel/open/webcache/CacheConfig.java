/*
 * Holds the web cache settings plus device and app facts, built through the nested Builder from a
 * Context. The Context constructor fills platform, OS version, version name and code, brand and
 * model, and, when the Context is non-null, network, tuid and dtu. Builder setters then write the
 * remaining fields straight into that one instance, and build hands the same object back. Most
 * getters and every Builder method first consult sMethodTrampoline; when it is set and its result
 * has skipCheck true and async false, its payload is returned instead of the normal result.
 */
package com.norvarel.open.webcache;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class CacheConfig {
    /**
     * Shared by all CacheConfig instances; while it is null every getter takes its normal path.
     * The Builder has its own separate static field.
     */
    public static MethodTrampoline sMethodTrampoline;


    /**
     * Built with the no-argument constructor, so device fields stay null or zero, platform is 0
     * and context is null, while enabled, cacheLimit and sampleRate keep their defaults of true,
     * 100 and 100.
     */
    public static final CacheConfig DEFAULT = new CacheConfig();

    private boolean testEnv;//true代表使用测试环境
    private boolean enabled = true;//true代表SDK缓存机制启用
    @SerializedName("platform")
    private int platform;//安卓固定为1
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("app_version")
    private long appVersion;
    @SerializedName("brand")
    private String brand;
    @SerializedName("model")
    private String model;
    @SerializedName("network")
    private String network;
    @SerializedName("tuid")
    private String tuid;
    @SerializedName("dtu")
    private String dtu;
    @SerializedName("channel")
    private String channel;
    /**
     * Selects the address form in getOfflineUrl and getH5PkgUrl: null, empty or "1" gives the
     * unversioned address, anything else is inserted into it.
     */
    private String offlineVersion;
    @SerializedName("inside")
    private boolean inside;//是否内置H5文件到安装包，默认为false

    public interface MemberIdProvider {
        String getMemberId();
    }

    /**
     * Asked on every getMemberId call rather than read once, so the returned id can change between
     * calls.
     */
    private MemberIdProvider memberProvider;

    /**
     * Null for DEFAULT or when a null Context was given; getNetwork then falls back to the network
     * field, which stays null in that case.
     */
    private Context context;

    /**
     * Replaced only through Builder.setCacheLimit, which stores any int without a range check.
     */
    private int cacheLimit = 100;

    /**
     * Like sampled and appKey below, the Builder offers no setter for this, so these keep their
     * initial values of 100, false and null here.
     */
    private int sampleRate = 100;

    private boolean sampled;

    private String appKey;

    public String getOfflineUrl() {
        // If the hook returns a synchronous skip, its payload cast to String is the result;
        // otherwise the URL is derived from testEnv and offlineVersion below.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7012, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // 版本号为空或为"1"时返回默认地址，否则在地址中拼接版本号
        if (TextUtils.isEmpty(offlineVersion) || "1".equals(offlineVersion)) {
            return testEnv ? "https://cdn.example/strategy/test/offline.json"
                    : "https://cdn.example/strategy/offline.json";
        } else {
            // Example: offlineVersion "3" with testEnv false yields the production strategy
            // address ending in offline_3.json; the version string is inserted as given, without
            // escaping.
            return testEnv ? "https://cdn.example/strategy/test/offline_" + offlineVersion + ".json"
                    : "https://cdn.example/strategy/offline_" + offlineVersion + ".json";
        }

    }

    /**
     * 获取下载h5资源包url
     */
    public String getH5PkgUrl() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7013, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Same version rule as getOfflineUrl, but the version becomes a trailing path segment, so
        // "3" gives an address ending in geth5pkg/3.
        if (TextUtils.isEmpty(offlineVersion) || "1".equals(offlineVersion)) {
            return testEnv ? "https://test-api.example/api/v1/app/offline/geth5pkg"
                    : "https://api.example/api/v1/app/offline/geth5pkg";
        } else {
            return testEnv ? "https://test-api.example/api/v1/app/offline/geth5pkg/" + offlineVersion
                    : "https://api.example/api/v1/app/offline/geth5pkg/" + offlineVersion;
        }
    }

    public int getCacheLimit() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7014, this, new Object[0], int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }
        return cacheLimit;
    }

    public String getMemberId() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7015, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // A missing provider yields an empty string, never null.
        return memberProvider != null ? memberProvider.getMemberId() : "";
    }

    public boolean isInside() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7016, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        return inside;
    }

    public String getNetwork() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7017, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // With a Context the network type is read fresh on each call, so the value captured at
        // construction is only used when context is null.
        return context == null ? network : NetworkUtil.getNetworkTypeName(context);
    }

    public String getOfflineVersion() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7018, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return offlineVersion;
    }

    public String getDtu() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7019, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return dtu;
    }

    public String getChannel() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7020, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return channel;
    }

    public int getPlatform() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7021, this, new Object[0], int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }
        return platform;
    }

    public String getOsVersion() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7022, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return osVersion;
    }

    public long getAppVersion() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7023, this, new Object[0], long.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (long) patchSettings.payload;
            }
        }
        return appVersion;
    }

    public String getVersionName() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7024, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return versionName;
    }

    public String getBrand() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7025, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return brand;
    }

    public String getModel() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7026, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return model;
    }

    public String getTuid() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7027, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return tuid;
    }

    /**
     * 本构造函数用于{@link #DEFAULT}
     */
    public CacheConfig() {
    }

    /**
     * Every value here is captured once at construction, except network, which getNetwork reads
     * again while a Context is held.
     */
    public CacheConfig(Context context) {
        this.context = context;
        // Android is always reported as platform 1 by this constructor; DEFAULT leaves it at 0.
        platform = 1;
        osVersion = DeviceUtil.getOsVersion();
        versionName = AppUtil.getVersionName();
        appVersion = AppUtil.getVersionCode();
        // A null or empty Build.BRAND becomes "", so brand is never null when this constructor
        // runs.
        brand = TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
        model = DeviceUtil.getModel();
        // With a null Context these three fields stay null, while the device fields above are
        // still filled.
        if (context != null) {
            network = NetworkUtil.getNetworkTypeName(context);
            tuid = InnoMain.loadInfo(context);
            dtu = AppUtil.getChannel(context);
        }
    }

    public boolean isEnabled() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7029, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        return enabled;
    }

    /**
     * Percent of offline-package report events kept when sampling is on (100 keeps all).
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * False sends every report event at once; true samples them and keeps them for a batch upload.
     */
    public boolean isSampled() {
        return sampled;
    }

    /**
     * The app key put into each report event; empty lets the reporter use its own fallback.
     */
    public String getAppKey() {
        return appKey;
    }

    public static class Builder {

        /**
         * Independent of CacheConfig.sMethodTrampoline, so the Builder methods can be redirected
         * on their own.
         */
        public static MethodTrampoline sMethodTrampoline;
        private final CacheConfig config;

        /**
         * The CacheConfig is created up front and each setter mutates it in place, so setters
         * called after build still change the object build returned.
         */
        public Builder(Context context) {
            config = new CacheConfig(context);
        }

        /**
         * Read later by both URL getters; passing null or "1" restores the unversioned addresses.
         */
        public Builder setOfflineVersion(String offlineVersion) {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7031, this, new Object[]{offlineVersion}, Builder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Builder) patchSettings.payload;
                }
            }
            config.offlineVersion = offlineVersion;
            return this;
        }

        public Builder setCacheLimit(int cacheLimit) {
            if (sMethodTrampoline != null) {
                // The int is boxed because the hook takes its arguments as an Object array.
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7032, this, new Object[]{new Integer(cacheLimit)}, Builder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Builder) patchSettings.payload;
                }
            }
            config.cacheLimit = cacheLimit;
            return this;
        }

        /**
         * The provider is stored, not called; getMemberId asks it each time and returns "" when it
         * is null.
         */
        public Builder setMemberProvider(MemberIdProvider provider) {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7033, this, new Object[]{provider}, Builder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Builder) patchSettings.payload;
                }
            }
            config.memberProvider = provider;
            return this;
        }

        /**
         * No validation or copying: repeated calls return the same instance, and unset fields keep
         * the values the Context constructor gave them.
         */
        public CacheConfig build() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7034, this, new Object[0], CacheConfig.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (CacheConfig) patchSettings.payload;
                }
            }
            return config;
        }

        /**
         * Switches both getOfflineUrl and getH5PkgUrl between their test and production addresses.
         */
        public Builder setTestEnv(boolean testEnv) {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7035, this, new Object[]{new Boolean(testEnv)}, Builder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Builder) patchSettings.payload;
                }
            }
            config.testEnv = testEnv;
            return this;
        }

        /**
         * Defaults to true when never called; read back through isEnabled.
         */
        public Builder setEnabled(boolean enabled) {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7037, this, new Object[]{new Boolean(enabled)}, Builder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Builder) patchSettings.payload;
                }
            }
            config.enabled = enabled;
            return this;
        }
    }
}
