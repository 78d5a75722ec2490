package com.norvarel.open.common.spi.ring;

/**
 * Plays and toggles ring sounds, each identified by an integer feature.
 */
public interface RingService {

    void playRing(int feature);

    void setRingEnabled(int feature, boolean enable);
}
