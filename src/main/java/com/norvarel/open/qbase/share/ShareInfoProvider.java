package com.norvarel.open.qbase.share;

/**
 * Source of the title, content and link used for sharing.
 */
public interface ShareInfoProvider {
    String getShareTitle();
    String getShareContent();
    String getShareUrl();
}
