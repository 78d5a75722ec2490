/*
 * Single shared access point for the framework's DialogStyle. getInstance returns the instance
 * kept by a nested holder class. Both getters first consult the static hook and return its payload
 * in place of their own result only when skipCheck is true and async is false.
 */
package com.norvarel.framework.ui;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class FrameWorkUI {

    public static MethodTrampoline sMethodTrampoline;

    private FrameWorkUI() {
    }

    private DialogStyle dialogStyle;

    /**
     * The JVM runs this class's initializer on first access to instance, so the singleton is
     * created once and thread-safely, on the first getInstance call that reaches it.
     */
    private static class InstanceHolder {
        public static MethodTrampoline sMethodTrampoline;
        private static FrameWorkUI instance = new FrameWorkUI();
    }

    public static FrameWorkUI getInstance() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 2423, null, new Object[0], FrameWorkUI.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (FrameWorkUI) patchSettings.payload;
            }
        }
        return InstanceHolder.instance;
    }


    public DialogStyle getDialogStyle() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2425, this, new Object[0], DialogStyle.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (DialogStyle) patchSettings.payload;
            }
        }
        return dialogStyle;
    }


}
