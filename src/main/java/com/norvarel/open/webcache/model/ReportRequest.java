/*
 * Request body built from a CacheConfig and a list of package versions. The constructor copies
 * each device and app value from the config once, so later config changes do not reach a request
 * that already exists. SerializedName sets the JSON keys, such as os_version and app_version. The
 * offline field holds the given list itself, not a copy, so changes to that list show in the
 * request.
 */
package com.norvarel.open.webcache.model;

import com.google.gson.annotations.SerializedName;
import com.norvarel.open.webcache.CacheConfig;

import java.util.List;

/**
 * definition of Report Request (model)
 */
public class ReportRequest {

    @SerializedName("dtu")
    private String dtu;

    @SerializedName("channel")
    private String channel;

    @SerializedName("platform")
    private int platform;

    @SerializedName("os_version")
    private String osVersion;

    @SerializedName("app_version")
    private long appVersion;

    @SerializedName("version_name")
    private String versionName;

    @SerializedName("tuid")
    private String tuid;

    @SerializedName("memberId")
    private String memberId;

    @SerializedName("network")
    private String network;

    @SerializedName("brand")
    private String brand;

    /**
     * The Java field is deviceModel, but the JSON key is model; its value comes from
     * config.getModel().
     */
    @SerializedName("model")
    private String deviceModel;

    /**
     * Serialized as an array of id and version pairs from PackageVersion.
     */
    @SerializedName("offline")
    private List<PackageVersion> offline;

    public ReportRequest(CacheConfig config, List<PackageVersion> offline) {
        this.dtu = config.getDtu();
        this.channel = config.getChannel();
        this.platform = config.getPlatform();
        this.osVersion = config.getOsVersion();
        this.appVersion = config.getAppVersion();
        this.versionName = config.getVersionName();
        this.memberId = config.getMemberId();
        this.brand = config.getBrand();
        this.deviceModel = config.getModel();
        this.network = config.getNetwork();
        this.tuid = config.getTuid();
        this.offline = offline;
    }
}
