package com.qukan.media.player.download;

/**
 * Stand-in for the Qkm player downloader's HTTP DNS service (native player library).
 */
public class HttpnsServiceImp implements IHttpdnsService {
}
