package com.norvarel.qukan.patch;

/**
 * 描述:   Patch配置, 该配置决定了AndPatch的众多行为
 */
public class PatchLoaderConfig {

    private final boolean debug;
    private final boolean checkDex;
    private final boolean allowSync;
    private final boolean allowRollback;
    private final boolean strictMode;
    private final boolean startupEnabled;

    /**
     * The updateCheck argument becomes allowSync. strictMode is always true here, whatever is
     * passed in.
     */
    public PatchLoaderConfig(boolean debug, boolean checkDex, boolean updateCheck, boolean allowRollback, boolean startupEnabled) {
        this.debug = debug;
        this.checkDex = checkDex;
        this.allowSync = updateCheck;
        this.allowRollback = allowRollback;
        this.strictMode = true;
        this.startupEnabled = startupEnabled;

        // Sets the static PatchLogger.level, so the most recently built config decides logging for
        // the whole process.
        if (debug) {
            PatchLogger.level = 3;
        } else {
            PatchLogger.level = 4;
        }
    }

    public boolean isSyncAllowed() {
        return allowSync;
    }

    public boolean isRollbackAllowed() {
        return allowRollback;
    }

    public boolean isStartupEnabled() {
        return this.startupEnabled;
    }


    /**
     * Every field defaults to false until its setter is called. strictMode has no setter.
     */
    public static class Builder {
        private boolean debug;
        private boolean checkDex;
        private boolean allowSync;
        private boolean allowRollback;
        private boolean strictMode;
        private boolean startupEnabled;

        public Builder setStartupEnabled(boolean startupEnabled) {
            this.startupEnabled = startupEnabled;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCheckDex(boolean checkDex) {
            this.checkDex = checkDex;
            return this;
        }

        public Builder setAllowSync(boolean updateCheck) {
            this.allowSync = updateCheck;
            return this;
        }

        public Builder setAllowRollback(boolean allowRollback) {
            this.allowRollback = allowRollback;
            return this;
        }

        public PatchLoaderConfig build() {
            return new PatchLoaderConfig(debug, checkDex, allowSync, allowRollback, startupEnabled);
        }
    }

}
