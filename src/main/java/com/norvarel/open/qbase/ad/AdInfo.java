package com.norvarel.open.qbase.ad;

/**
 * Read-only view of one ad: its target URL, image and whether it should be shown.
 */
public interface AdInfo {

    String getActionUrl();

    String getImageUrl();

    boolean isEnabled();
}
