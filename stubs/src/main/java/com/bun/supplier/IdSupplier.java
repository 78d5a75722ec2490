package com.bun.supplier;

/**
 * Stand-in for the MSA device identifier SDK's id supplier (vendor OAID service).
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
