/*
 * Implements MediaSource by passing each read, seek and length call either to an HTTP source or to
 * a read-only RandomAccessFile that is opened on first use. The choice between the two is made
 * once, in the constructor, from the URL's prefix. Every method that touches the file is
 * synchronized, so the shared file position cannot move between a seek and its read.
 */
package com.pelviria.proxy;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import lombok.SneakyThrows;

/**
 * A media file the proxy serves as it is stored: a file on the box (a path or a file: URL) read
 * in place, or one at an HTTP address read through {@link HttpMediaSource}.
 */
public class CacheFileSource implements MediaSource {
    private final String url;
    private final HttpMediaSource http;
    private RandomAccessFile file;

    public CacheFileSource(String url) {
        this.url = url;
        // Any URL that starts with "http", https included, is read over the network with no
        // timeout. Anything else is treated as a local file.
        this.http = url.startsWith("http") ? new HttpMediaSource(url, 0) : null;
    }

    private RandomAccessFile file() throws IOException {
        if (file == null) {
            // A file: URL is reduced to its path, and any other string is used as the path itself.
            String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
            file = new RandomAccessFile(new File(path), "r");
        }
        return file;
    }

    @Override
    @SneakyThrows
    public synchronized long getContentLength() {
        return http != null ? http.getContentLength() : file().length();
    }

    public String getMimeType() {
        return CacheUtils.getMimeType(url);
    }

    @Override
    @SneakyThrows
    public synchronized int read(byte[] buffer) {
        return http != null ? http.read(buffer) : file().read(buffer);
    }

    @Override
    @SneakyThrows
    public synchronized int readAt(byte[] buffer, long offset, long fileLength) {
        if (http != null) {
            return http.readAt(buffer, offset, fileLength);
        }
        // The seek moves the shared position, so a later plain read goes on after the bytes read
        // here.
        file().seek(offset);
        return file().read(buffer);
    }

    @Override
    @SneakyThrows
    public synchronized void seek(long offset) {
        if (http != null) {
            http.seek(offset);
        } else {
            file().seek(offset);
        }
    }

    @Override
    @SneakyThrows
    public synchronized void close() {
        if (http != null) {
            http.close();
        } else if (file != null) {
            file.close();
            // Clearing the field lets the next call open the file again.
            file = null;
        }
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public long getDuration() {
        // The play time is never known here.
        return -1;
    }
}
