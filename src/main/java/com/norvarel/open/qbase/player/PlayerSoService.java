/*
 * Service contract for preparing the player's native library.
 */
package com.norvarel.open.qbase.player;

public interface PlayerSoService {
    void init();
}
