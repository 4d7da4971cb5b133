package com.player.sc.interfaces;

import java.io.IOException;

/** Media bytes the app hands to a player itself, read at a position. */
public interface IMediaDataSource {

    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
