/*
 * Base for callers that want results from another process: a subclass implements onComplete, and
 * asBinder supplies the IBinderCallBack.Stub that is sent with each call. The Stub turns incoming
 * onComplete transactions into calls on the subclass. A trampoline reporting skipCheck without
 * async can replace either step.
 */
package com.norvarel.qu.open.web.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 调用方回调实现类
 */
public abstract class BridgeCallBack implements IBinderCallBack {
    public static MethodTrampoline sMethodTrampoline;
    private IBinderCallBack.Stub stub;


    @Override
    public IBinder asBinder() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 10386, this, new Object[0], IBinder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (IBinder) patchSettings.payload;
            }
        }
        // Built on first use and then reused, so repeated asBinder calls hand out one binder for
        // this callback.
        if (this.stub == null) {
            this.stub = new IBinderCallBack.Stub() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onComplete(String eventId, boolean isSuccess, String result) throws RemoteException {
                    MethodTrampoline methodTrampoline = sMethodTrampoline;
                    if (methodTrampoline != null) {
                        PatchSettings patchSettings = methodTrampoline.invoke(1, 10387, this, new Object[]{eventId, new Boolean(isSuccess), result}, void.class);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }
                    // Receives the values Stub.onTransact decoded from the remote caller; the
                    // subclass's implementation runs on whichever thread delivers them.
                    BridgeCallBack.this.onComplete(eventId, isSuccess, result);
                }
            };
        }
        return this.stub;
    }

    @Override
    public abstract void onComplete(String uuid, boolean isSuccess, String result);
}
