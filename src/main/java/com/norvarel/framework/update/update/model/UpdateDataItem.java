package com.norvarel.framework.update.update.model;

import java.util.List;

/**
 * The newest version the update check reports.
 */
public class UpdateDataItem {
    public int id;
    /** 1 when a newer version is out. */
    public int update;
    public String version;
    public String smallVersion;
    public String title;
    public String desc;
    public String size;
    public String url;
    public String md5;
    /** 1 when the update must be installed. */
    public int force;
    /** How the update is offered: 1, 2 or 3. */
    public int displayMode;
    /** The network that may download it (1 wifi only). */
    public int wifi;
    /** The network types on which the package is downloaded ahead. */
    public List<Integer> preload;
}
