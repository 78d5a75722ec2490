/*
 * Main-process provider: it inherits the binder handshake and only names MAIN as the process whose
 * stub call() returns, unless its own trampoline supplies a different process.
 */
package com.norvarel.qu.open.single.stack;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * @Description: 入口ContentProvider
 */
public class MainProcessStackProvider extends AbstractContentProvider {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public QRuntimeProcess getRuntimeProcess() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 9798, this, new Object[]{}, QRuntimeProcess.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (QRuntimeProcess) patchSettings.payload;
            }
        }

        return QRuntimeProcess.MAIN;
    }
}
