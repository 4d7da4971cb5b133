/*
 * Stand-in for the media-cache library's proxy type (com.video.cache, not served). The app's own
 * caching proxy (com.pelviria.proxy) is what VideoCacheManager hands out; it answers these calls.
 */
package com.video.cache;

public interface CacheProxy {

    /** The local address that serves {@code url} through the cache. */
    String getProxyUrl(String url);

    void registerCacheListener(MediaControl listener, String url);

    void unregisterCacheListener(MediaControl listener);

    boolean isCached(String url);
}
