/*
 * Each open drops the current connection and makes a new GET, so a seek, every readAt and a first
 * read each cost one request. read streams on from the open connection. readAt opens at its
 * offset, fills the buffer as far as it can and closes again. The content length is learned and
 * kept as a side effect of an open.
 */
package com.pelviria.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lombok.SneakyThrows;
import util.log.Logger2;

/** A media file read over HTTP, with a Range request for every position it starts from. */
public class HttpMediaSource implements MediaSource {
    private final String url;
    private final int timeout;
    private long contentLength = -1;
    private HttpURLConnection connection;
    private InputStream input;

    /** timeout: for connecting and reading, in milliseconds; 0 waits as long as it takes. */
    public HttpMediaSource(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    private void open(long offset) throws IOException {
        close();
        Logger2.debug("VideoCache HttpMediaSource open %s at %d", url, offset);
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (offset > 0) {
            // At offset 0 no Range header is sent, so the whole file is requested.
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        int code = connection.getResponseCode();
        if (code >= 400) {
            throw new SourceException("HTTP " + code + " from " + url);
        }
        long length = connection.getContentLengthLong();
        if (length >= 0) {
            // A 206 answer counts only the remaining bytes, so the offset is added back: at offset
            // 1000 with a Content-Length of 4000, the file is 5000 bytes long.
            contentLength = code == HttpURLConnection.HTTP_PARTIAL ? offset + length : length;
        }
        input = connection.getInputStream();
        // A server that ignores Range answers 200 from byte 0, so the bytes before the offset are
        // skipped here.
        if (offset > 0 && code != HttpURLConnection.HTTP_PARTIAL) {
            skipBytes(input, offset);
        }
    }

    private static void skipBytes(InputStream in, long count) throws IOException {
        long remaining = count;
        while (remaining > 0) {
            // skip may return 0 before the end, so a single read tells a stalled skip apart from
            // the end of the stream.
            long skipped = in.skip(remaining);
            if (skipped > 0) {
                remaining -= skipped;
            } else if (in.read() == -1) {
                break;
            } else {
                remaining--;
            }
        }
    }

    @Override
    @SneakyThrows
    public synchronized long getContentLength() {
        if (contentLength < 0) {
            // With no known length, a full request is opened only to read its headers and is then
            // closed.
            open(0);
            close();
        }
        return contentLength;
    }

    @Override
    @SneakyThrows
    public synchronized int read(byte[] buffer) {
        if (input == null) {
            open(0);
        }
        return input.read(buffer);
    }

    @Override
    @SneakyThrows
    public synchronized int readAt(byte[] buffer, long offset, long fileLength) {
        // An offset at or past a positive fileLength gives -1 without any request. A fileLength of
        // 0 or less skips this check.
        if (fileLength > 0 && offset >= fileLength) {
            return -1;
        }
        open(offset);
        try {
            int total = 0;
            int read;
            while (total < buffer.length && (read = input.read(buffer, total, buffer.length - total)) != -1) {
                total += read;
            }
            // A read that got no bytes is reported as -1, the end of the media.
            return total == 0 ? -1 : total;
        } finally {
            close();
        }
    }

    @Override
    @SneakyThrows
    public synchronized void seek(long offset) {
        open(offset);
    }

    @Override
    public synchronized void close() {
        if (connection != null) {
            connection.disconnect();
        }
        connection = null;
        input = null;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public long getDuration() {
        return -1;
    }
}
