/*
 * Holds up to three app id strings, wx, qq and sina, that are gathered on the nested Builder and
 * then copied into a config by build. The config has no setters, so its ids stay as they were at
 * build time. valid reports whether at least one id is usable. Each method, including the
 * Builder's, first checks its class's static MethodTrampoline. If that trampoline's PatchSettings
 * has skipCheck true and async false, its payload is returned and the method's own body does not
 * run.
 */
package com.norvarel.qu.open.share;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class ShareAppidConfig {
    /**
     * Consulted at the start of every method of this class except the constructor; while it is
     * null each method runs only its own body. The Builder has its own separate field.
     */
    public static MethodTrampoline sMethodTrampoline;

    private String wxAppid;
    private String qqAppid;
    private String sinaAppid;

    /**
     * Reached only through Builder.build. The Builder's current references are copied here, so
     * later Builder setter calls do not change an already built config.
     */
    private ShareAppidConfig(Builder builder) {
        this.wxAppid = builder.wxAppid;
        this.qqAppid = builder.qqAppid;
        this.sinaAppid = builder.sinaAppid;
    }

    /**
     * Rejects a config only when all three ids are empty.
     */
    public boolean valid() {
        MethodTrampoline sMethodTrampoline = ShareAppidConfig.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9311, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // TextUtils.isEmpty counts both null and "" as empty. For example, wx "" with qq null and
        // sina "x" gives true, and three null ids give false.
        return !TextUtils.isEmpty(wxAppid) || !TextUtils.isEmpty(qqAppid) || !TextUtils.isEmpty(sinaAppid);
    }

    /**
     * Returns the wx id exactly as it was given to the Builder, which is null if that setter was
     * never called.
     */
    public String getWxAppid() {
        MethodTrampoline sMethodTrampoline = ShareAppidConfig.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9312, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return wxAppid;
    }

    /**
     * Returns the qq id as given to the Builder, or null if it was never set.
     */
    public String getQqAppid() {
        MethodTrampoline sMethodTrampoline = ShareAppidConfig.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9313, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return qqAppid;
    }

    /**
     * Returns the sina id as given to the Builder, or null if it was never set.
     */
    public String getSinaAppid() {
        MethodTrampoline sMethodTrampoline = ShareAppidConfig.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9314, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return sinaAppid;
    }

    @Override
    public String toString() {
        MethodTrampoline sMethodTrampoline = ShareAppidConfig.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9315, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Each id is wrapped in single quotes, and a null id prints as the word null. With only wx
        // set to "a", the result is ShareAppidConfig{wxAppid='a', qqAppid='null',
        // sinaAppid='null'}.
        return "ShareAppidConfig{" +
                "wxAppid='" + wxAppid + '\'' +
                ", qqAppid='" + qqAppid + '\'' +
                ", sinaAppid='" + sinaAppid + '\'' +
                '}';
    }

    /**
     * A mutable collector for the three ids. Each setter overwrites any earlier value and returns
     * the builder so calls can be chained. build can be called repeatedly, and each call makes a
     * new config from the values held at that moment.
     */
    public static final class Builder {
        public static MethodTrampoline sMethodTrampoline;

        private String wxAppid;
        private String qqAppid;
        private String sinaAppid;

        /**
         * Normally returns this builder. When the trampoline's result is used, its payload is
         * returned instead, and this builder's wx field is left unchanged.
         */
        public Builder wxAppid(String wxAppid) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 9316, this, new Object[]{wxAppid}, Builder.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Builder) patchResult.payload;
                }
            }
            this.wxAppid = wxAppid;
            return this;
        }

        public Builder qqAppid(String qqAppid) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 9317, this, new Object[]{qqAppid}, Builder.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Builder) patchResult.payload;
                }
            }
            this.qqAppid = qqAppid;
            return this;
        }

        public Builder sinaAppid(String sinaAppid) {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 9318, this, new Object[]{sinaAppid}, Builder.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (Builder) patchResult.payload;
                }
            }
            this.sinaAppid = sinaAppid;
            return this;
        }

        /**
         * build does no checking, so a Builder with nothing set still yields a config; callers use
         * valid to tell whether any id is present.
         */
        public ShareAppidConfig build() {
            MethodTrampoline sMethodTrampoline = Builder.sMethodTrampoline;
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 9319, this, new Object[0], ShareAppidConfig.class);
                if (patchResult.skipCheck && !patchResult.async) {
                    return (ShareAppidConfig) patchResult.payload;
                }
            }
            return new ShareAppidConfig(this);
        }
    }

}
