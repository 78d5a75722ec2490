package com.bun.supplier;

/**
 * Stand-in for the MSA device identifier SDK's result callback.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
