/*
 * Supplies library location and fallback choice for the media player.
 */
package com.norvarel.open.qbase.player;

public interface PlayerConfig {
    String getLibDir();

    String getLibPath();

    boolean isIjkFallback();
}
