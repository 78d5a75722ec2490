/*
 * Runtime-process provider: it inherits the binder handshake and names QRUNTIME as the process
 * whose stub call() returns. QRUNTIME_TRUE is never returned here, unless the trampoline supplies
 * it.
 */
package com.norvarel.qu.open.single.stack;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class QRuntimeProcessStackProvider extends AbstractContentProvider {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public QRuntimeProcess getRuntimeProcess() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 9802, this, new Object[]{}, QRuntimeProcess.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (QRuntimeProcess) patchSettings.payload;
            }
        }

        return QRuntimeProcess.QRUNTIME;
    }
}
