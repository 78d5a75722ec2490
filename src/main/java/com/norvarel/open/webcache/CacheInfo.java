/*
 * Getters describing a cache package: availability, priority, offline and forced-update flags,
 * package name and download URL.
 */
package com.norvarel.open.webcache;

public interface CacheInfo {

    boolean isAvailable();

    int getPriority();

    boolean isOffline();

    boolean isForceUpdate();

    String getPackageName();

    String getDownloadUrl();
}
