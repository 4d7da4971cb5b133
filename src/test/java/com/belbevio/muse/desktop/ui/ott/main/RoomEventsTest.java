/*
 * Runs a local HTTP server on port 7050 in place of the iMax light controller and keeps the JSON
 * body of each command posted to it. The test points the settings' server address at it, plays the
 * first song and then pauses it. The names helper reads the "command" field of each kept body in
 * arrival order, so the test can check that the room opening came first, a play command second and
 * the pause last. The server thread writes the commands list and the test thread reads it, so both
 * lock it.
 */
package com.belbevio.muse.desktop.ui.ott.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbevio.muse.desktop.db.AppDatabase2;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The room's events reach the iMax light controller at the address that the settings give. */
@RunWith(RobolectricTestRunner.class)
public class RoomEventsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final PlayingProgram program = new PlayingProgram(folder);
    /** The commands the controller was sent. */
    private final List<JsonObject> commands = new ArrayList<>();
    /**
     * Null until startController runs, which is why tearDown checks it before stopping.
     */
    private HttpServer imax;

    @After
    public void tearDown() {
        program.stop();
        if (imax != null) {
            // Stopped with no delay, so port 7050 is free again for the next test in the same
            // process.
            imax.stop(0);
        }
    }

    /** The iMax controller on this machine: it takes each command and answers OK. */
    private void startController() throws Exception {
        imax = HttpServer.create(new InetSocketAddress("127.0.0.1", 7050), 0);
        imax.createContext("/hhc/command", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // Each request body must be a JSON object; its UTF-8 text is parsed before the
                // lock is taken, so the lock is held only for the add.
                JsonObject command = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                synchronized (commands) {
                    commands.add(command);
                }
            }
            // Every command gets the same reply, code 0, whatever it asked for.
            byte[] ok = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            // The exact byte count is passed, so the reply goes out with a fixed length rather
            // than chunked.
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        imax.start();
    }

    /**
     * Copies the names under the lock, so the caller can walk the list while the server keeps
     * adding. It throws if a body has no "command" field.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        synchronized (commands) {
            for (JsonObject command : commands) {
                names.add(command.get("command").getAsString());
            }
        }
        return names;
    }

    @Test
    public void theRoomOpeningTheSongAndThePauseReachTheController() throws Exception {
        startController();
        // The settings' iMax server address, read when the main screen starts.
        new AppDatabase2(RuntimeEnvironment.getApplication(), new Gson()).setServerIp("127.0.0.1");

        program.playFirst();
        // The room opened when the main screen came up, before any song.
        program.waitFor(() -> names().contains("PLAYUSERSONG") || names().contains("PLAYRANDOMSONG"));
        // The room must be opened before anything else is sent.
        assertEquals("OPENROOM", names().get(0));
        // Either play command passes here, matching the wait above; if it fails, the whole list is
        // printed.
        assertTrue(names().toString(), names().get(1).startsWith("PLAY"));

        // Called while the song plays, this pauses it.
        program.playback.resumeVideo();
        program.waitFor(() -> names().contains("PAUSESVIDEO"));
        // The pause must be the latest command, with nothing sent after it.
        assertEquals("PAUSESVIDEO", names().get(names().size() - 1));
    }
}
