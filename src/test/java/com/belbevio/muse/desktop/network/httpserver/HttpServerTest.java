/*
 * Starts a real HttpServer on its fixed host and port and posts JSON to it. Each known path must
 * be parsed and delivered to the registered handler, while an unknown path or bad input is
 * refused. Handlers record what they get into one list; after the server stops, the list must hold
 * exactly the two reports, in the order they were posted.
 */
package com.belbevio.muse.desktop.network.httpserver;

import static org.junit.Assert.assertEquals;

import com.belbevio.muse.desktop.network.httpserver.request.SongDownloadUpdateRequest;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

public class HttpServerTest {

    @Test
    public void localServerReportReachesHandlersAndUnknownPathIsRefused() throws Exception {
        HttpServer server = new HttpServer(new Gson());
        List<String> received = new ArrayList<>();
        // One handler is registered with addHandler and the other with setMarqueeUpdateAdapter, so
        // a report is shown to reach either kind of registration.
        server.addHandler(new MarqueeUpdateAdapter() {
            @Override
            public void onSongDownloadUpdate(SongDownloadUpdateRequest request) {
                // Only this test's report: a stand-in server of another test may still report on the port.
                if ("m1".equals(request.media_id)) {
                    received.add(request.media_id + ":" + request.progress);
                }
            }
        });
        server.setMarqueeUpdateAdapter(new MarqueeUpdateAdapter() {
            @Override
            public void onDiskPathUpdate(String path) {
                if ("/mnt/usb".equals(path)) {
                    received.add(path);
                }
            }
        });
        // The second argument asks NanoHTTPD to run as a daemon thread; stop in the finally block
        // releases the port even when an assertion fails.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            assertEquals(200, post(HttpServer.PATH_SONG_DOWNLOAD, "{\"media_id\":\"m1\",\"progress\":42}"));
            assertEquals(200, post(HttpServer.PATH_DISK_PATH, "{\"main_disk_path\":\"/mnt/usb\"}"));
            // An unknown path gives 404 and a body that is not JSON gives 400; neither reaches a
            // handler, which is why only two entries are recorded.
            assertEquals(404, post("/nowhere", "{}"));
            assertEquals(400, post(HttpServer.PATH_DB_SYNC, "{broken"));
        } finally {
            server.stop();
        }

        assertEquals(2, received.size());
        assertEquals("m1:42", received.get(0));
        assertEquals("/mnt/usb", received.get(1));
    }

    /**
     * Sends one JSON POST and returns only the status code; getResponseCode sends the request and
     * waits for the answer.
     */
    private static int post(String path, String body) throws Exception {
        URL url = new URL("http://" + HttpServer.HOST + ":" + HttpServer.PORT + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }
}
