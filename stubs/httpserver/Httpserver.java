/*
 * Stands in for the local media server binding (httpserver.Httpserver), a native library that
 * serves the song catalogue on port 8150. Only the names its callers need are here: the server
 * itself comes with a later issue, so none is started yet and no song data can be read.
 */
package httpserver;

import java.io.IOException;

public class Httpserver {

    /** Would start the server with the app's settings; no server is started yet. */
    public static void initConfigAndStartHttpServer(TerminalInvoker invoker) {
    }

    /** Would copy the song's bytes at offset into buffer and return how many were copied. */
    public static long getMediaBuff(String songId, long offset, byte[] buffer, long mediaType, long contentLength)
            throws Exception {
        throw new IOException("no local media server to read song " + songId + " from");
    }
}
