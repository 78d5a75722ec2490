/*
 * Holds four boolean flags and an int mode, filled in through the nested Builder, which starts
 * from fixed defaults and lets callers chain setters before build hands the object back. Every
 * Builder setter and build first offers its call to the static sMethodTrampoline when one is set.
 * If the returned PatchSettings has skipCheck true and async false, the method returns its payload
 * instead and leaves the options untouched.
 */
package com.norvarel.open.common.utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class Options {
    public boolean enabled;//生效
    public int mode;//模式
    public boolean cancelable;//是否可以取消
    public boolean dismissOnTouch;
    public boolean visible;

    /**
     * Private so that instances come only from Builder.
     */
    private Options() {

    }

    public static class Builder {
        /**
         * Shared by every Builder; while it is null, each method runs its own body.
         */
        public static MethodTrampoline sMethodTrampoline;
        /**
         * One Options per Builder, created along with it and filled in by the setters.
         */
        Options options = new Options();

        /**
         * Defaults are cancelable true, mode -1, visible false, dismissOnTouch true and enabled
         * true. Each one goes through its setter, so an intercepted setter leaves that field at
         * its Java default instead.
         */
        public Builder() {
            setCancelable(true);
            setMode(-1);
            setVisible(false);
            setDismissOnTouch(true);
            setEnabled(true);
        }

        public Builder setEnabled(boolean enabled) {
            MethodTrampoline methodTrampoline;
            if ((methodTrampoline = sMethodTrampoline) != null) {
                PatchSettings patchSettings;

                // The payload is cast to Builder. When skipCheck is false or async is true, the
                // field is still set below.
                if ((patchSettings = methodTrampoline.invoke(1, 5571, this, new Object[]{new Boolean(enabled)}, Builder.class)).skipCheck && !patchSettings.async)
                    return (Builder) patchSettings.payload;
            }
            options.enabled = enabled;
            return this;
        }

        public Builder setMode(int mode) {
            MethodTrampoline methodTrampoline;
            if ((methodTrampoline = sMethodTrampoline) != null) {
                PatchSettings patchSettings;

                if ((patchSettings = methodTrampoline.invoke(1, 5572, this, new Object[]{new Integer(mode)}, Builder.class)).skipCheck && !patchSettings.async)
                    return (Builder) patchSettings.payload;
            }
            options.mode = mode;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            MethodTrampoline methodTrampoline;
            if ((methodTrampoline = sMethodTrampoline) != null) {
                PatchSettings patchSettings;
                if ((patchSettings = methodTrampoline.invoke(1, 5573, this, new Object[]{new Boolean(cancelable)}, Builder.class)).skipCheck && !patchSettings.async)
                    return (Builder) patchSettings.payload;
            }
            options.cancelable = cancelable;
            return this;
        }

        public Builder setVisible(boolean visible) {
            MethodTrampoline methodTrampoline;
            if ((methodTrampoline = sMethodTrampoline) != null) {
                PatchSettings patchSettings;

                if ((patchSettings = methodTrampoline.invoke(1, 5574, this, new Object[]{new Boolean(visible)}, Builder.class)).skipCheck && !patchSettings.async)
                    return (Builder) patchSettings.payload;
            }
            options.visible = visible;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            MethodTrampoline methodTrampoline;
            if ((methodTrampoline = sMethodTrampoline) != null) {
                PatchSettings patchSettings;
                if ((patchSettings = methodTrampoline.invoke(1, 5575, this, new Object[]{new Boolean(dismissOnTouch)}, Builder.class)).skipCheck && !patchSettings.async)
                    return (Builder) patchSettings.payload;
            }
            options.dismissOnTouch = dismissOnTouch;
            return this;
        }

        /**
         * Returns the Builder's own instance rather than a copy, so repeated calls give the same
         * object and setters called after build still change it.
         */
        public Options build() {
            MethodTrampoline methodTrampoline;
            if ((methodTrampoline = sMethodTrampoline) != null) {
                PatchSettings patchSettings;

                if ((patchSettings = methodTrampoline.invoke(1, 5576, this, new Object[0], Options.class)).skipCheck && !patchSettings.async)
                    return (Options) patchSettings.payload;
            }
            return options;
        }
    }
}
