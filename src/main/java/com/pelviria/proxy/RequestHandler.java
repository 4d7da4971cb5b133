package com.pelviria.proxy;

import com.pelviria.proxy.storage.LocalCacheFile;
import com.video.cache.MediaControl;

import java.io.IOException;
import java.net.Socket;

import util.log.Logger2;

/**
 * Answers one player request for a media file. {@link #read} serves the bytes from the cache
 * file, reading on from the source into it first where the cache does not reach yet.
 */
public abstract class RequestHandler {
    private static final int CHUNK = 64 * 1024;

    protected final ProxyContext proxyContext;
    private final MediaSource origin;
    private final LocalCacheFile cache;
    private MediaControl cacheListener;
    private String url;

    public RequestHandler(ProxyContext proxyContext, MediaSource mediaSource, LocalCacheFile localCacheFile) {
        this.proxyContext = proxyContext;
        this.origin = mediaSource;
        this.cache = localCacheFile;
    }

    /** Writes the answer to the socket; true when it was served through the cache. */
    public abstract boolean processRequest(HttpRequest httpRequest, Socket socket);

    /** Who hears how much of the media the cache holds, named by its URL. */
    void setCacheListener(String url, MediaControl listener) {
        this.url = url;
        this.cacheListener = listener;
    }

    /** Up to length bytes of the media at offset, through the cache; -1 past its end. */
    protected int read(byte[] buffer, long offset, int length) throws IOException {
        synchronized (cache) {
            long total = origin.getContentLength();
            byte[] chunk = new byte[CHUNK];
            while (!cache.isCompleted() && cache.available() < offset + length) {
                long available = cache.available();
                int read = total > 0 && available >= total ? -1 : origin.readAt(chunk, available, total);
                if (read <= 0) {
                    if (total <= 0 || available >= total) {
                        cache.complete();
                        onCacheProgress(100);
                    } else {
                        Logger2.warn("VideoCache source %s ended at %d of %d", origin.getDownloadUrl(), available, total);
                    }
                    break;
                }
                cache.append(chunk, read);
                if (total > 0) {
                    onCacheProgress((int) ((available + read) * 100 / total));
                }
            }
            return cache.read(buffer, offset, length);
        }
    }

    private void onCacheProgress(int percent) {
        if (cacheListener != null) {
            cacheListener.onBufferingUpdate(url, percent);
        }
    }
}
