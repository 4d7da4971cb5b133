package com.pelviria.proxy;

/**
 * Where the proxy reads a media file from: the local media server, a file or a URL. Positions
 * are byte offsets into the media.
 */
public interface MediaSource {

    /** The media's length in bytes, -1 while it is not known. */
    long getContentLength();

    /** Reads on from the current position; -1 at the end. */
    int read(byte[] buffer);

    /** Reads up to buffer.length bytes at offset of a media fileLength bytes long; -1 past the end. */
    int readAt(byte[] buffer, long offset, long fileLength);

    void seek(long offset);

    void close();

    /** The address the media is fetched from. */
    String getDownloadUrl();

    /** The media's play time in milliseconds, -1 while it is not known. */
    long getDuration();
}
