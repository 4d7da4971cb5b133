/*
 * Stands in for the cloud service's websocket (CommonConfig.webSocketUrl), a server that can't be
 * had. It listens on 127.0.0.1:9051 at /ws, keeps each connected box under the device_id it
 * connects with, keeps what the boxes send, and pushes a command (a JSON text with its "cmd") to
 * every box or to one.
 */
package standin.cloud;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoWSD;

public class CloudSocket extends NanoWSD {
    public static final int PORT = 9051;
    public static final String PATH = "/ws";

    private final Map<Box, String> boxes = new ConcurrentHashMap<>();
    /** What the boxes sent, as "device_id: text". */
    final List<String> received = new CopyOnWriteArrayList<>();

    public CloudSocket(int port) {
        super(CloudServer.HOST, port);
    }

    /** Starts listening; an open socket has no read timeout, so a quiet box stays connected. */
    public CloudSocket begin() throws IOException {
        start(0, true);
        return this;
    }

    public String url() {
        return "ws://" + CloudServer.HOST + ":" + getListeningPort() + PATH;
    }

    /** The device ids of the boxes connected now. */
    public List<String> connected() {
        return new ArrayList<>(boxes.values());
    }

    /** Sends a command to every connected box; returns how many it reached. */
    public int push(String json) {
        return push(null, json);
    }

    /** Sends a command to the boxes connected as deviceId (all when null); returns how many it reached. */
    public int push(String deviceId, String json) {
        int sent = 0;
        for (Map.Entry<Box, String> e : boxes.entrySet()) {
            if (deviceId == null || deviceId.equals(e.getValue())) {
                try {
                    e.getKey().send(json);
                    sent++;
                } catch (IOException gone) {
                    boxes.remove(e.getKey());
                }
            }
        }
        return sent;
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!PATH.equals(session.getUri())) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such path");
        }
        return super.serve(session);
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        String deviceId = handshake.getParms().get("device_id");
        return new Box(handshake, deviceId == null ? "" : deviceId);
    }

    private class Box extends WebSocket {
        private final String deviceId;

        Box(IHTTPSession handshake, String deviceId) {
            super(handshake);
            this.deviceId = deviceId;
        }

        @Override
        protected void onOpen() {
            boxes.put(this, deviceId);
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            boxes.remove(this);
        }

        @Override
        protected void onMessage(WebSocketFrame message) {
            received.add(deviceId + ": " + message.getTextPayload());
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
            boxes.remove(this);
        }
    }
}
