package com.qukan.media.player.download;

/**
 * Stand-in for a service interface of the Qkm player's downloader (native player library). The app
 * only registers an implementation; nothing calls it on this host.
 */
public interface IHttpdnsService {
}
