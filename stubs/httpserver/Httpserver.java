/*
 * Stands in for the local media server binding (httpserver.Httpserver), a native library that runs
 * the local media server inside the app. initConfigAndStartHttpServer starts the stand-in server
 * (standin.mls.MlsServer on 127.0.0.1:8150, with the local service on 127.0.0.1:9050) with the
 * paths and facts that the app's TerminalInvoker gives, and returns once they listen; a second
 * call starts them afresh. getMediaBuff reads a song's media bytes for the caching proxy.
 */
package httpserver;

import java.io.IOException;

import standin.mls.MlsServer;

public class Httpserver {

    /** Starts the server with the app's settings; it keeps running on threads of its own. */
    public static void initConfigAndStartHttpServer(TerminalInvoker invoker) {
        try {
            MlsServer.start(invoker);
        } catch (IOException e) {
            throw new IllegalStateException("local media server could not start", e);
        }
    }

    /**
     * Copies the song's media bytes from offset into buffer and returns how many were copied, or
     * -1 past the end. mediaType and contentLength are the caller's view of the media; the server
     * knows the song's file itself.
     */
    public static long getMediaBuff(String songId, long offset, byte[] buffer, long mediaType, long contentLength)
            throws Exception {
        MlsServer server = MlsServer.current();
        if (server == null) {
            throw new IOException("the local media server is not running, song " + songId);
        }
        return server.read(songId, offset, buffer);
    }
}
