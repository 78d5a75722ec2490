package com.norvarel.open.common.spi.ring;

/**
 * Loads and plays ring sounds, each identified by an integer feature.
 */
public interface RingService {

    void loadRing(int feature);

    void playRing(int feature, boolean loop);
}
