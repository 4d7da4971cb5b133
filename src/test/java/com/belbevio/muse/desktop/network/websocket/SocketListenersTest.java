package com.belbevio.muse.desktop.network.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belbevio.muse.desktop.network.websocket.message.MsgDelMedia;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class SocketListenersTest {

    @Test
    public void incomingCommandReachesListenersByItsCmd() {
        List<Object> received = new ArrayList<>();
        SocketListeners.SocketListener listener = (SocketListeners.SocketListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SocketListeners.SocketListener.class},
                (proxy, method, args) -> received.add(method.getName().equals("onDelMedia")
                        ? ((MsgDelMedia.DelMedia) args[0]).getMediaId() : method.getName()));
        SocketListeners socket = new SocketListeners(new OkHttpClient());
        socket.addSocketListener(listener);

        socket.dispatch("{\"cmd\":\"del_media\",\"media_id\":\"m42\",\"nickname\":\"amy\"}");
        socket.dispatch("{\"cmd\":\"upload_song_record\",\"id\":\"r7\"}");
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
        assertFalse(socket.send(SocketMessageType.INCR_TONE.toString()));
        assertEquals("{\"cmd\":\"incr_tone\"}", SocketMessageType.INCR_TONE.toString());
    }
}
