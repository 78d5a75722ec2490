package com.belratia.sdk.api.config;

/**
 * Settings the ad SDK is started with.
 */
public class TTObConfig {
    /**
     * Fields never set keep Java defaults: null strings, false flags and a zero theme.
     */
    private String appId;
    private String appName;
    private boolean useTextureView;
    private int titleBarTheme;
    private boolean allowShowNotify;
    private boolean allowShowPageWhenScreenLock;
    private boolean debug;
    /**
     * Null until directDownloadNetworkType is called. Calling it with no arguments stores an empty
     * array.
     */
    private int[] directDownloadNetworkType;
    private boolean supportMultiProcess;

    public static class Builder {
        /**
         * The builder fills this one instance in place. build returns that same object, so setters
         * called after build still change it.
         */
        private final TTObConfig config = new TTObConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            config.titleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            config.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            config.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        /**
         * The network types on which an ad's app downloads start without asking.
         */
        public Builder directDownloadNetworkType(int... types) {
            // The varargs array is stored as given. A caller passing its own int[] shares it with
            // the config.
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public TTObConfig build() {
            return config;
        }
    }
}
