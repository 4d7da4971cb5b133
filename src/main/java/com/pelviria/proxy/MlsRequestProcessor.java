/*
 * Answers a proxied request for an item backed by MlsMediaSource. It writes a status line and
 * headers, then sends the body either from the local cache file or straight from the download URL.
 * processRequest builds the headers first and prefers the cache path when the requested offset is
 * close enough to what has been cached. Otherwise it falls back to direct HTTP streaming for
 * certain partial requests. Cache reads go through the inherited read method, which takes an
 * explicit offset, so the cache path keeps its own running position.
 */
package com.pelviria.proxy;

import android.text.TextUtils;

import com.pelviria.proxy.storage.LocalCacheFile;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import util.log.Logger2;
import lombok.SneakyThrows;

public class MlsRequestProcessor extends RequestHandler {
    private final MlsMediaSource mediaSource;
    private final LocalCacheFile cacheFile;

    public MlsRequestProcessor(ProxyContext proxyContext, MlsMediaSource mlsMediaSource, LocalCacheFile localCacheFile) {
        super(proxyContext, mlsMediaSource, localCacheFile);
        this.mediaSource = mlsMediaSource;
        this.cacheFile = localCacheFile;
    }

    /**
     * Returns true only when the body was served from the cache; a request that matches neither
     * branch gets headers and no body.
     */
    @Override
    @SneakyThrows
    public boolean processRequest(HttpRequest httpRequest, Socket socket) {
        OutputStream bufferedOutputStream = new BufferedOutputStream(socket.getOutputStream());
        String headers = newResponseHeaders(httpRequest);
        bufferedOutputStream.write(headers.getBytes(StandardCharsets.UTF_8));
        long offset = httpRequest.rangeOffset;
        Logger2.debug("VideoCache processRequest %s offset: %d, responseHeaders: %s", httpRequest, offset, headers);
        if (isUseCache(httpRequest)) {
            responseWithCache(bufferedOutputStream, offset);
            return true;
        }
        if (isDirectResponse(httpRequest)) {
            responseWithoutCache(bufferedOutputStream, offset);
        }
        return false;
    }

    // serve from cache while the requested offset is no more than 20% of the length past the cached bytes
    private boolean isUseCache(HttpRequest httpRequest) {
        // With length 10,000,000 and 3,000,000 bytes cached the limit is 5,000,000, so offset
        // 4,500,000 is served from the cache and 6,000,000 is not. An unknown or zero length, or a
        // non-range request, always uses the cache.
        long length = this.mediaSource.getContentLength();
        boolean hasLength = length > 0;
        long available = this.cacheFile.available();
        return !hasLength || !httpRequest.partial || ((float) httpRequest.rangeOffset) <= ((float) available) + (((float) length) * 0.2f);
    }

    /**
     * Consulted only after isUseCache returned false. Any partial request for a video-type source
     * qualifies, as does a remaining byte count equal to one of the listed sizes or no more than a
     * positive directReadLimit setting.
     */
    private boolean isDirectResponse(HttpRequest httpRequest) {
        long length = this.mediaSource.getContentLength();
        boolean hasLength = length > 0;
        long remaining = length - httpRequest.rangeOffset;
        return hasLength && httpRequest.partial && (remaining == 4096 || remaining == 250000 || remaining == 500000
                || remaining == 2359296 || remaining == 188000 || remaining == 281268 || this.mediaSource.isVideoType()
                || remaining == 512144 || remaining == 18800
                || this.proxyContext.settings.directReadLimit > 0 && remaining <= this.proxyContext.settings.directReadLimit);
    }

    private String newResponseHeaders(HttpRequest httpRequest) {
        String mimeType = this.mediaSource.getMimeType();
        boolean hasMime = !TextUtils.isEmpty(mimeType);
        // A completed cache file's size takes precedence over the source length, so the headers
        // match the bytes stored. With 900 cached bytes, a partial request at 100 gives
        // Content-Length 800 and Content-Range bytes 100-899/900.
        long length = this.cacheFile.isCompleted() ? this.cacheFile.available() : this.mediaSource.getContentLength();
        boolean lengthKnown = length >= 0;
        long contentLength = httpRequest.partial ? length - httpRequest.rangeOffset : length;
        boolean addRange = lengthKnown && httpRequest.partial;
        return new StringBuilder().append(httpRequest.partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n")
                .append("Accept-Ranges: bytes\n")
                .append(lengthKnown ? format("Content-Length: %d\n", contentLength) : "")
                .append(addRange ? format("Content-Range: bytes %d-%d/%d\n", httpRequest.rangeOffset, length - 1, length) : "")
                .append(hasMime ? format("Content-Type: %s\n", mimeType) : "")
                .append("\n").toString();
    }

    @SneakyThrows
    private void responseWithCache(OutputStream outputStream, long offset) {
        Logger2.debug("VideoCache responseWithCache %s, offset: %d", this.cacheFile.file.getPath(), offset);
        byte[] buffer = new byte[1048576];
        while (true) {
            // offset advances by each chunk read, so the loop ends only when the inherited read
            // reports -1 at the current position.
            int read = read(buffer, offset, buffer.length);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
                offset += (long) read;
            } else {
                outputStream.flush();
                return;
            }
        }
    }

    @SneakyThrows
    private void responseWithoutCache(OutputStream outputStream, long offset) {
        Logger2.debug("VideoCache responseWithoutCache offset: %d, url: %s", offset, this.mediaSource.getDownloadUrl());
        // Uses a separate HTTP source on the download URL with a timeout argument of 1500, closed
        // in finally even if writing to the client fails.
        HttpMediaSource httpMediaSource = new HttpMediaSource(this.mediaSource.getDownloadUrl(), 1500);
        long start = offset;
        try {
            httpMediaSource.seek(start);
            byte[] buffer = new byte[8192];
            while (true) {
                int read = httpMediaSource.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } finally {
            httpMediaSource.close();
        }
    }

    /**
     * Locale.US keeps the header numbers as ASCII digits whatever the device locale is.
     */
    private String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }
}
