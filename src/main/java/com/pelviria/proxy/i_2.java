/*
 * Runs a loopback HTTP server whose accept thread passes each connection to a pooled task. The
 * task parses the request and pairs its URL with the one LocalCacheFile kept for that URL and with
 * a handler chosen by the URL's prefix. getProxyUrl builds the addresses players request, with the
 * whole source URL carried in the path. All requests for one URL share that cache object, so
 * concurrent requests read and append to a single copy. Buffering progress is passed to every
 * listener registered under the request's URL.
 */
package com.pelviria.proxy;

import android.content.Context;

import com.danikula.videocache.file.FileNameGenerator;
import com.pelviria.proxy.storage.LocalCacheFile;
import com.video.cache.CacheProxy;
import com.video.cache.MediaControl;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.log.Logger2;

/**
 * The caching media proxy: a small HTTP server on 127.0.0.1 that players are pointed at instead
 * of the media's own address. Each media file is copied into the cache directory as it is
 * served, so it plays again from there. Media of the local media server (mls:// URLs) is read
 * through it; other media, a file or an HTTP address, as it is stored, decrypted where it carries
 * the decryption info block.
 */
public class i_2 implements CacheProxy {
    private final ProxyContext context;
    /**
     * Null when binding failed; there is then no accept thread, and getProxyUrl returns URLs
     * unchanged.
     */
    private final ServerSocket serverSocket;
    /**
     * Each concurrent connection gets its own pooled thread; b() interrupts running tasks through
     * shutdownNow.
     */
    private final ExecutorService requests = Executors.newCachedThreadPool();
    /**
     * Get-then-put must be atomic, so access goes through synchronized(caches) rather than a
     * concurrent map.
     */
    private final Map<String, LocalCacheFile> caches = new HashMap<>();
    /**
     * Copy-on-write lists let serve threads walk a list while register and unregister change it.
     */
    private final Map<String, List<MediaControl>> listeners = new ConcurrentHashMap<>();

    private i_2(ProxyContext context) {
        this.context = context;
        ServerSocket socket = null;
        try {
            // Backlog 8, bound to loopback only; a port of 0 in the settings takes any free port.
            socket = new ServerSocket(context.settings.a, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            Logger2.error(e, "VideoCache proxy can't listen on port %d, media plays from its own address", context.settings.a);
        }
        this.serverSocket = socket;
        if (socket != null) {
            // A daemon thread, so it does not keep the process alive.
            Thread accept = new Thread(this::acceptRequests, "VideoCache accept " + socket.getLocalPort());
            accept.setDaemon(true);
            accept.start();
        }
    }

    /** The cache directory. */
    public File a() {
        return context.cacheRoot;
    }

    /** Stops listening and closes the cache files; media plays from its own address from now on. */
    public void b() {
        // Closing the socket makes the blocked accept() throw; isClosed is then true, so
        // acceptRequests ends without logging.
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            Logger2.warn("VideoCache shutdown: %s", e.getMessage());
        }
        requests.shutdownNow();
        // Closing under the lock keeps handlerFor from handing out a file being closed; after the
        // clear, a later lookup opens a new LocalCacheFile.
        synchronized (caches) {
            for (LocalCacheFile cache : caches.values()) {
                try {
                    cache.close();
                } catch (IOException ignored) {
                }
            }
            caches.clear();
        }
    }

    @Override
    public String getProxyUrl(String url) {
        if (serverSocket == null || serverSocket.isClosed()) {
            return url;
        }
        try {
            // URLEncoder turns ':' into %3A, '/' into %2F and a space into '+', so the source URL
            // becomes one path segment.
            return String.format(Locale.US, "http://127.0.0.1:%d/%s", serverSocket.getLocalPort(),
                    URLEncoder.encode(url, StandardCharsets.UTF_8.name()));
        } catch (IOException e) {
            // Only UnsupportedEncodingException can land here, and UTF-8 is always supported.
            return url;
        }
    }

    @Override
    public void registerCacheListener(MediaControl listener, String url) {
        // A listener registered twice under one URL is held, and told, twice.
        listeners.computeIfAbsent(url, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    @Override
    public void unregisterCacheListener(MediaControl listener) {
        // Lists that become empty stay in the map.
        for (List<MediaControl> list : listeners.values()) {
            list.remove(listener);
        }
    }

    @Override
    public boolean isCached(String url) {
        // Only the completed file counts; a partial ".download" copy does not.
        return context.cacheFile(url).exists();
    }

    private void acceptRequests() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                // serve now owns the socket and closes it in its finally block.
                requests.submit(() -> serve(socket));
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    Logger2.warn("VideoCache accept: %s", e.getMessage());
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            HttpRequest request = HttpRequest.read(socket.getInputStream());
            RequestHandler handler = handlerFor(request.url);
            // The list is looked up on each update, so listeners registered after the request
            // started are still told.
            handler.setCacheListener(request.url, (name, percent) -> {
                List<MediaControl> list = listeners.get(name);
                if (list != null) {
                    for (MediaControl listener : list) {
                        listener.onBufferingUpdate(name, percent);
                    }
                }
            });
            handler.processRequest(request, socket);
        } catch (Exception e) {
            Logger2.warn("VideoCache request failed: %s", e.toString());
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private RequestHandler handlerFor(String url) throws IOException {
        LocalCacheFile cache;
        synchronized (caches) {
            // Two first requests for the same URL arriving together still get the same
            // LocalCacheFile.
            cache = caches.get(url);
            if (cache == null) {
                cache = new LocalCacheFile(context.cacheFile(url));
                caches.put(url, cache);
            }
        }
        // The prefix test is case-sensitive.
        if (url.startsWith("mls://")) {
            return new MlsRequestProcessor(context, new MlsMediaSource(url), cache);
        }
        return new DecryptingCacheProcessor(context, new CacheFileSource(url), cache);
    }

    /** Builds the proxy; it listens from then on. */
    public static class a_2 {
        private final Context context;
        /**
         * By default a file is named by the MD5 hex of its URL.
         */
        private FileNameGenerator fileNameGenerator = v::d;
        private String decryptKey = "";
        private String decryptToken = "";
        private q settings = new q();
        private File cacheRoot;

        public a_2(Context context) {
            // Keeps the application context, so the builder holds no shorter-lived context.
            this.context = context.getApplicationContext();
            this.cacheRoot = y.a(this.context);
        }

        public a_2 a(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        /** The key of the decryption info block. */
        public a_2 a(String decryptKey) {
            this.decryptKey = decryptKey;
            return this;
        }

        /** The token of the decryption info block. */
        public a_2 b(String decryptToken) {
            this.decryptToken = decryptToken;
            return this;
        }

        public a_2 a(q settings) {
            this.settings = settings;
            return this;
        }

        public a_2 a(File cacheRoot) {
            this.cacheRoot = cacheRoot;
            return this;
        }

        /**
         * Each call binds a new socket; with a fixed port, a second proxy fails to bind and serves
         * URLs unchanged.
         */
        public i_2 a() {
            return new i_2(new ProxyContext(settings, cacheRoot, fileNameGenerator, decryptKey, decryptToken));
        }
    }
}
