/*
 * Starts the device identifier SDK through MdidSdkHelper.InitSdk and relays its results to one
 * IdentifierCallback. requestIdentifiers times the init call, logs the elapsed time and reports
 * the init code through onInitResult. The SDK calls OnSupport on this same object, which reads
 * OAID, VAID and AAID and passes them to onIdsLoaded. Every method first offers its call to the
 * shared static sMethodTrampoline. When the returned settings have skipCheck set and async clear,
 * the method returns at once, with the payload as its result where it has one, and its own body
 * never runs.
 */
package com.norvarel.open.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 获取设备id实现
 */
public class IdentifierFetcher implements IIdentifierListener
{
    /**
     * May be null, in which case both the init code and the ids are dropped without notice.
     */
    private IdentifierCallback listener;
    public static MethodTrampoline sMethodTrampoline;

    public IdentifierFetcher(IdentifierCallback callback)
    {
        this.listener = callback;
    }

    /**
     * 初始化sdk，请求各个id
     */
    public void requestIdentifiers(Context context)
    {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (methodTrampoline != null) {
            patchSettings = methodTrampoline.invoke(1, 6973, this, new Object[]{context}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        long beginTime = System.currentTimeMillis();
        int code = initSdk(context);
        // The logged value is wall-clock milliseconds spent inside initSdk, written at error level
        // under the tag identifierTime.
        Log.e("identifierTime",System.currentTimeMillis()-beginTime+"");
        if (listener != null) {
            // The int code widens to the long parameter of onInitResult.
            listener.onInitResult(code);
        }
    }

    private int initSdk(Context context)
    {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (methodTrampoline != null) {
            patchSettings = methodTrampoline.invoke(2, 6974, this, new Object[]{context}, Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                // Unboxing assumes the payload is a non-null Integer; anything else throws instead
                // of returning.
                return ((Integer) patchSettings.payload).intValue();
            }
        }
        // Passes this object as the SDK listener, so OnSupport is the path by which ids arrive;
        // the int return becomes the init code.
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    /**
     * 各个id请求后的回调
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier)
    {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (methodTrampoline != null) {
            patchSettings = methodTrampoline.invoke(1, 6976, this, new Object[]{new Boolean(isSupport), idSupplier}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A null supplier or an unsupported device ends the callback without notifying the
        // listener, so onIdsLoaded may never fire.
        if (idSupplier == null) {
            return;
        }

        if (!idSupplier.isSupported()) {
            return;
        }

        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();

        if (this.listener != null) {
            this.listener.onIdsLoaded(oaid, vaid, aaid);
        }
    }

    public interface IdentifierCallback
    {
        void onInitResult(long errorCode);

        void onIdsLoaded(String oaid, String vaid, String aaid);
    }
}
