/*
 * Answers one proxied HTTP request by writing a status line and headers to the client socket, then
 * streaming the body from the cache file source. The body is decrypted block by block when the
 * file starts with a header that CacheUtils accepts. processRequest builds the headers first, then
 * takes the cache path if isUseCache allows it, or else the direct path if isDirectResponse allows
 * it. The decryptor and the decryptReady flag live on the instance, so once the header check
 * passes, its result is reused by later calls on the same processor.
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
import musethunderdecrypt.ThunderDecrypt;

public class DecryptingCacheProcessor extends RequestHandler {
    private final CacheFileSource source;
    private ThunderDecrypt decryptor;
    /**
     * Set once the header check passes and never cleared, so later requests skip reading the
     * header again.
     */
    private boolean decryptReady;

    public DecryptingCacheProcessor(ProxyContext proxyContext, CacheFileSource cacheFileSource, LocalCacheFile localCacheFile) {
        super(proxyContext, cacheFileSource, localCacheFile);
        this.decryptor = new ThunderDecrypt();
        this.source = cacheFileSource;
    }

    /**
     * The headers are written before a body branch is chosen, so a request that matches neither
     * branch still gets a status line and headers but no body; returns true only when the cache
     * path ran.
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

    /**
     * True when the length is unknown or zero, the request is not a range request, or the range
     * starts before the end; with length 1000, a partial request at offset 999 uses the cache and
     * one at 1000 does not.
     */
    private boolean isUseCache(HttpRequest httpRequest) {
        long length = this.source.getContentLength();
        return length <= 0 || !httpRequest.partial || httpRequest.rangeOffset < length;
    }

    /**
     * Only reached for partial requests at or past the end; matches when the remaining byte count
     * equals one of the listed sizes or is no more than a positive directReadLimit setting.
     */
    private boolean isDirectResponse(HttpRequest httpRequest) {
        long length = this.source.getContentLength();
        boolean hasLength = length > 0;
        long remaining = length - httpRequest.rangeOffset;
        return hasLength && httpRequest.partial
                && (remaining == 250000 || remaining == 500000 || remaining == 2359296 || remaining == 188000
                || this.proxyContext.settings.directReadLimit > 0 && remaining <= this.proxyContext.settings.directReadLimit);
    }

    private String newResponseHeaders(HttpRequest httpRequest) {
        String mime = this.source.getMimeType();
        boolean hasMime = !TextUtils.isEmpty(mime);
        long length = this.source.getContentLength();
        boolean lengthKnown = length >= 0;
        // With length 1000 and a partial request at offset 200 this yields Content-Length 800 and
        // Content-Range bytes 200-999/1000.
        long contentLength = httpRequest.partial ? length - httpRequest.rangeOffset : length;
        boolean addRange = lengthKnown && httpRequest.partial;
        return new StringBuilder().append(httpRequest.partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n")
                .append("Accept-Ranges: bytes\n")
                .append(lengthKnown ? format("Content-Length: %d\n", contentLength) : "")
                .append(addRange ? format("Content-Range: bytes %d-%d/%d\n", httpRequest.rangeOffset, length - 1, length) : "")
                .append(hasMime ? format("Content-Type: %s\n", mime) : "")
                .append("\n").toString();
    }

    @SneakyThrows
    private void responseWithCache(OutputStream outputStream, long offset) {
        Logger2.debug("VideoCache responseWithCache %s, %s, offset: %d", toString(), this.source.getDownloadUrl(), offset);
        if (!this.decryptReady) {
            this.source.seek(0);
            // the first 512 bytes carry the decryption info block
            byte[] header = new byte[512];
            this.source.readAt(header, 0, this.source.getContentLength());
            if (CacheUtils.hasDecryptHeader(header, this.proxyContext.decryptKey, this.proxyContext.decryptToken)) {
                this.decryptor.setDecryptInfoBlock(header);
                this.decryptReady = true;
                byte marker = header[454];
            }
        }
        try {
            // align to 8192-byte blocks and skip the 512-byte header
            long position = ((offset / 8192) * 8192) + 512;
            // Offset 20000 gives position 16384 + 512 = 16896 and skip 3616, so the first 3616
            // bytes of the aligned block are dropped from the output.
            long skip = offset % 8192;
            this.source.seek((int) position);
            byte[] buffer = new byte[1048576];
            while (true) {
                int read = this.source.read(buffer);
                if (read == -1) {
                    break;
                }
                int from = (int) Math.min(skip, read);
                skip -= from;
                if (this.decryptReady) {
                    Logger2.debug("VideoCache responseWithCache, readBytes: %d, offset: %f", read, position / 8192.0f);
                    // The whole chunk is decrypted at its file position before the leading skip
                    // bytes are cut, so decryption starts on the aligned boundary computed above.
                    outputStream.write(this.decryptor.decryptBufMultiple(buffer, read, position), from, read - from);
                } else {
                    outputStream.write(buffer, from, read - from);
                }
                // position must advance by exactly the bytes read so that each next chunk is
                // decrypted at its true file offset.
                position += read;
            }
            outputStream.flush();
        } finally {
            this.source.close();
        }
    }

    @SneakyThrows
    private void responseWithoutCache(OutputStream outputStream, long offset) {
        Logger2.debug("VideoCache responseWithoutCache %s, offset: %d", this.source.getDownloadUrl(), offset);
        // Streams from a fresh source opened on the download URL rather than from the cached one,
        // and closes it in finally even if a write fails.
        MediaSource mediaSource = new CacheFileSource(this.source.getDownloadUrl());
        long start = (int) offset;
        try {
            mediaSource.seek(start);
            byte[] buffer = new byte[1048576];
            while (true) {
                int read = mediaSource.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } finally {
            mediaSource.close();
        }
    }

    /**
     * Locale.US keeps the numbers in header lines as ASCII digits whatever the device locale is.
     */
    private String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }
}
