package com.qukan.media.player.download;

/**
 * Stand-in for the Qkm player downloader's A/B support service (native player library).
 */
public class SupportABImpl implements ISupportABService {
}
