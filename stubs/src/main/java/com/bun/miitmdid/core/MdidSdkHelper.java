package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

/**
 * Stand-in for the MSA device identifier SDK (vendor OAID service, native and vendor-ROM only):
 * this device has no identifier service, so init answers "device not supported" and the listener
 * is not called, as the SDK does on such devices.
 */
public class MdidSdkHelper {

    /** The SDK's code for a device without an identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
