package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

/**
 * Stand-in for ijkplayer's media data source interface (ijkplayer is native code that does not
 * load on the JVM): random-access media bytes a player can read.
 */
public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
