package com.norvarel.open.qbase.ad;

/**
 * Settings of the shell ad SDK: its placement (app) id, the source (app) name it reports and
 * whether it runs in debug mode.
 */
public interface AdInfo {

    String getAdPlacementId();

    String getAdSource();

    boolean isAdEnabled();
}
