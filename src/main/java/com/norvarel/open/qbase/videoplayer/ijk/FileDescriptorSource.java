package com.norvarel.open.qbase.videoplayer.ijk;

import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * Media data read from an asset's file descriptor, for players that take a data source.
 */
public class FileDescriptorSource implements IMediaDataSource {

    private final AssetFileDescriptor descriptor;
    private FileChannel channel;

    public FileDescriptorSource(AssetFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        long length = getSize();
        // -1 tells the player the end of the data is reached.
        if (position >= length) {
            return -1;
        }
        if (channel == null) {
            // Opened on first read. Closing the channel also closes the stream it came from.
            channel = new FileInputStream(descriptor.getFileDescriptor()).getChannel();
        }
        // Clamped to the bytes left: length 100, position 90 and size 32 reads 10.
        int toRead = (int) Math.min(size, length - position);
        // The asset can be a slice of a larger file, so reads are offset by its start. A
        // positional read leaves the channel's position alone.
        return channel.read(ByteBuffer.wrap(buffer, offset, toRead), descriptor.getStartOffset() + position);
    }

    @Override
    public long getSize() throws IOException {
        return descriptor.getLength();
    }

    @Override
    public void close() throws IOException {
        if (channel != null) {
            channel.close();
            channel = null;
        }
        descriptor.close();
    }
}
