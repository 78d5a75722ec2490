/*
 * Pairs a package id with a version string for JSON output. The values are set only by the
 * constructor and there are no getters, so Gson reads the fields directly.
 */
package com.norvarel.open.webcache.model;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;

/**
 * definition of Package Version (model)
 */
public class PackageVersion {
    public static MethodTrampoline sMethodTrampoline;

    @SerializedName("id")
    private int packageId;

    @SerializedName("version")
    private String version;

    public PackageVersion(int packageId, String version) {
        this.packageId = packageId;
        this.version = version;
    }
}
