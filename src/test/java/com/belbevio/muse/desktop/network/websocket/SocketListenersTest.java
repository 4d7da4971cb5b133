/*
 * Drives SocketListeners, the client side of a command socket, three ways: feeding raw text to
 * dispatch, sending before connecting, and connecting to a local CloudSocket server that pushes a
 * command. Listeners are built with java.lang.reflect.Proxy, so every SocketListener callback
 * lands in one lambda, and the tests see which method was chosen for each cmd.
 */
package com.belbevio.muse.desktop.network.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbevio.muse.desktop.common.bean.media.Song;
import com.belbevio.muse.desktop.network.websocket.message.MsgAddMedia;

import com.belbevio.muse.desktop.network.websocket.message.MsgDelMedia;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import standin.cloud.CloudSocket;

public class SocketListenersTest {

    @Test
    public void incomingCommandReachesListenersByItsCmd() {
        List<Object> received = new ArrayList<>();
        // Every interface method goes to this handler: onDelMedia records the parsed media id and
        // any other method records its own name, so the list shows both the routing and the
        // parsing.
        SocketListeners.SocketListener listener = (SocketListeners.SocketListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SocketListeners.SocketListener.class},
                (proxy, method, args) -> received.add(method.getName().equals("onDelMedia")
                        ? ((MsgDelMedia.DelMedia) args[0]).getMediaId() : method.getName()));
        SocketListeners socket = new SocketListeners(new OkHttpClient());
        socket.addSocketListener(listener);

        // dispatch picks the callback from the cmd field; extra fields such as nickname do not
        // change which one is called.
        socket.dispatch("{\"cmd\":\"del_media\",\"media_id\":\"m42\",\"nickname\":\"amy\"}");
        socket.dispatch("{\"cmd\":\"upload_song_record\",\"id\":\"r7\"}");
        // An unknown cmd and text that is not JSON both reach no listener and throw nothing, which
        // leaves exactly two entries.
        socket.dispatch("{\"cmd\":\"no_such_cmd\"}");
        socket.dispatch("not json");

        assertEquals(2, received.size());
        assertEquals("m42", received.get(0));
        assertEquals("onUploadSongRecord", received.get(1));
    }

    @Test
    public void commandsAreNotSentBeforeTheSocketIsOpen() {
        SocketListeners socket = new SocketListeners(new OkHttpClient());

        assertEquals(SocketListeners.STATE_DISCONNECTED, socket.getConnectionState());
        // With no open socket, send returns false; the message type's toString is the JSON command
        // it would send.
        assertFalse(socket.send(SocketMessageType.INCR_TONE.toString()));
        assertEquals("{\"cmd\":\"incr_tone\"}", SocketMessageType.INCR_TONE.toString());
    }

    @Test
    public void anOrderPushedByTheCloudReachesTheAddMediaListener() throws Exception {
        // begin starts the server on its port and returns it, so it can be stopped in finally
        // along with the client.
        CloudSocket cloud = new CloudSocket(CloudSocket.PORT).begin();
        SocketListeners socket = new SocketListeners(new OkHttpClient());
        try {
            List<Song> added = new ArrayList<>();
            CountDownLatch connected = new CountDownLatch(1), received = new CountDownLatch(1);
            socket.addSocketListener((SocketListeners.SocketListener) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{SocketListeners.SocketListener.class},
                    (proxy, method, args) -> {
                        added.add((Song) ((MsgAddMedia.AddMedia) args[0]).getMedia());
                        received.countDown();
                        return null;
                    }));
            // The connection listener counts down once the socket opens; the loop after it then
            // waits up to 50 × 20 ms = 1 s for the server to list the client, because the two
            // sides may see the connection at different moments.
            socket.addListener(isReconnect -> connected.countDown());
            socket.connect();
            assertTrue(connected.await(5, TimeUnit.SECONDS));
            for (int i = 0; i < 50 && cloud.connected().isEmpty(); i++) {
                Thread.sleep(20);
            }

            // push returns how many clients got the message, so 1 means this one client. singers
            // is a JSON string inside the JSON, and the client parses it to yield the singer name
            // Amy.
            assertEquals(1, cloud.push("{\"cmd\":\"add_media\",\"media_id\":\"7301015\",\"id\":\"q1\",\"media_type\":1,"
                    + "\"media_name\":\"Moon\",\"singers\":\"[{\\\"id\\\":\\\"g1\\\",\\\"name\\\":\\\"Amy\\\"}]\"}"));
            assertTrue(received.await(5, TimeUnit.SECONDS));
            assertEquals("7301015", added.get(0).getMediaId());
            assertEquals("Amy", added.get(0).getSingerName());
        } finally {
            socket.disconnect();
            cloud.stop();
        }
    }
}
