/*
 * Keeps one OkHttp websocket to the cloud service and routes incoming text by its cmd key. connect
 * opens the socket with the device id. The Callback inner class moves state between disconnected,
 * connecting and connected. dispatch hands each message to the BaseMessage registered for its
 * SocketMessageType, which notifies the shared SocketListener list. Connection events go to the
 * main WebSocketListener first, then to the added ones. After a close or failure, a single
 * scheduler thread calls connect again after five seconds while wanted is true. Events from a
 * socket other than the current webSocket are ignored.
 */
package com.belbevio.muse.desktop.network.websocket;

import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.desktop.common.AppConfig;
import com.belbevio.muse.desktop.common.bean.DoorLight;
import com.belbevio.muse.desktop.common.bean.PlayCtrl;
import com.belbevio.muse.desktop.common.bean.SoundLightConf;
import com.belbevio.muse.desktop.network.websocket.message.BaseMessage;
import com.belbevio.muse.desktop.network.websocket.message.CmdUploadSongRecord;
import com.belbevio.muse.desktop.network.websocket.message.MsgAddMedia;
import com.belbevio.muse.desktop.network.websocket.message.MsgCavcaPayed;
import com.belbevio.muse.desktop.network.websocket.message.MsgDelMedia;
import com.belbevio.muse.desktop.network.websocket.message.MsgExpression;
import com.belbevio.muse.desktop.network.websocket.message.MsgReportFile;
import com.belbevio.muse.desktop.network.websocket.message.MsgSongTitled;
import com.belbevio.muse.desktop.network.websocket.message.MsgSwitchDiscoMode;
import com.belbevio.muse.desktop.network.websocket.message.MsgSwitchLight;
import com.belbevio.muse.desktop.network.websocket.message.MsgSwitchSound;
import com.belbevio.muse.desktop.network.websocket.message.MsgTopMedia;
import com.belbevio.muse.desktop.network.websocket.message.MsgUpdatePlayCtrlConf;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import timber.log.Timber;

/**
 * The box's websocket to the cloud service. It connects to CommonConfig.webSocketUrl, hands each
 * incoming command to its message handler, which tells the SocketListeners, and reconnects after
 * RECONNECT_DELAY_MS when the connection drops, until disconnect() is called.
 */
public class SocketListeners {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    /**
     * connect sets CONNECTING, onOpen sets CONNECTED, and a close or failure of the current socket
     * returns the state to DISCONNECTED.
     */
    public static final int STATE_CONNECTING = 2;
    /**
     * Each drop schedules one retry, so repeated failures are retried about every five seconds.
     */
    static final long RECONNECT_DELAY_MS = 5000L;
    /**
     * The standard websocket close code for a normal shutdown.
     */
    private static final int NORMAL_CLOSURE = 1000;

    /** What the cloud service pushes to the box. */
    public interface SocketListener {
        void onAddMedia(MsgAddMedia.AddMedia media);

        void onTopMedia(MsgTopMedia.TopMedia media);

        void onDelMedia(MsgDelMedia.DelMedia media);

        void onUploadSongRecord(String deviceRecordId);

        void onSwitchDiscoMode(MsgSwitchDiscoMode.SwitchDiscoMode mode);

        void onUpdatePlayCtrlConf(PlayCtrl soundCtrl, PlayCtrl lightCtrl, DoorLight doorLight, SoundLightConf soundLightConf);

        void onReportFile(String postfix, String path);

        void onSwitchSound(MsgSwitchSound.SwitchSound sound);

        void onSwitchLight(MsgSwitchLight.SwitchLight light);

        void onSongTitled(MsgSongTitled.SongTitleInfo info);

        void onExpression(MsgExpression.Expression expression);

        void onCavcaPayed(MsgCavcaPayed.CavcaPayed payed);
    }

    private final OkHttpClient client;
    private final Gson gson = new Gson();
    /**
     * The same list object is passed to every message handler in the constructor.
     */
    private final List<SocketListener> socketListeners = new CopyOnWriteArrayList<>();
    private final List<WebSocketListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One handler per command; a second handler for the same command replaces the first.
     */
    private final Map<SocketMessageType, BaseMessage<?>> handlers = new EnumMap<>(SocketMessageType.class);
    /**
     * A single thread, so reconnect attempts never overlap.
     */
    private final ScheduledExecutorService reconnectExecutor = Executors.newSingleThreadScheduledExecutor();

    private volatile WebSocketListener mainListener;
    private volatile WebSocket webSocket;
    private volatile int state = STATE_DISCONNECTED;
    /**
     * True from connect() until disconnect(). It is read when a socket closes to decide whether to
     * retry.
     */
    private volatile boolean wanted;
    /**
     * Set on the first successful open and never cleared, so every later open counts as a
     * reconnect. Guarded by this object's lock.
     */
    private boolean everConnected;

    public SocketListeners(OkHttpClient client) {
        this.client = client;
        // Each handler's getHandlerCmd decides its key in the map.
        register(new MsgAddMedia(gson, socketListeners));
        register(new MsgTopMedia(gson, socketListeners));
        register(new MsgDelMedia(gson, socketListeners));
        register(new CmdUploadSongRecord(gson, socketListeners));
        register(new MsgSwitchDiscoMode(gson, socketListeners));
        register(new MsgUpdatePlayCtrlConf(gson, socketListeners));
        register(new MsgReportFile(gson, socketListeners));
        register(new MsgSwitchSound(gson, socketListeners));
        register(new MsgSwitchLight(gson, socketListeners));
        register(new MsgSongTitled(gson, socketListeners));
        register(new MsgExpression(gson, socketListeners));
        register(new MsgCavcaPayed(gson, socketListeners));
    }

    private void register(BaseMessage<?> handler) {
        handlers.put(handler.getHandlerCmd(), handler);
    }

    public void addSocketListener(SocketListener listener) {
        if (listener != null && !socketListeners.contains(listener)) {
            socketListeners.add(listener);
        }
    }

    public void removeSocketListener(SocketListener listener) {
        socketListeners.remove(listener);
    }

    public void addListener(WebSocketListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The listener that follows the connection first; set again to replace it. */
    public void setListener(WebSocketListener listener) {
        // Kept apart from addListener's list; connectionListeners merges both into a set, so a
        // listener given both ways is called once.
        mainListener = listener;
    }

    public int getConnectionState() {
        return state;
    }

    /** Opens the connection unless it is open or opening. */
    public synchronized void connect() {
        wanted = true;
        // Returning here stops a second socket from opening while one is connecting or open.
        // wanted is still set, so a later drop reconnects.
        if (state != STATE_DISCONNECTED) {
            return;
        }
        state = STATE_CONNECTING;
        // The device id is read on each attempt, so a reconnect uses its current value.
        String url = CommonConfig.webSocketUrl + "?device_id=" + AppConfig.getDeviceId();
        Request request = new Request.Builder().url(url).build();
        // newWebSocket returns at once. The outcome arrives on Callback, which compares its socket
        // with this field.
        webSocket = client.newWebSocket(request, new Callback());
    }

    /** Closes the connection and stops reconnecting. */
    public synchronized void disconnect() {
        // Clearing wanted first means the coming close event schedules no retry, and any retry
        // already scheduled does nothing. The state is left for that close event to reset.
        wanted = false;
        if (webSocket != null) {
            webSocket.close(NORMAL_CLOSURE, "bye");
        }
    }

    /**
     * Sends one message text.
     *
     * @return false when there is no open connection to send it on
     */
    public boolean send(String text) {
        // Reads the volatile field once, so the check and the send use the same socket.
        WebSocket socket = webSocket;
        if (state != STATE_CONNECTED || socket == null) {
            Timber.w("WebSocket not connected, dropped: %s", text);
            return false;
        }
        // OkHttp's send returns false when the socket is closing or its outgoing queue is full.
        return socket.send(text);
    }

    /** Hands one incoming message to the handler of its command (the crash-log request to the connection listeners); unknown commands are logged. */
    void dispatch(String text) {
        String cmd = null;
        try {
            // Only cmd is read here; the handler parses the full text again.
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (object.has(SocketMessageType.KEY_CMD)) {
                    // A cmd that is an object or array throws here, and the message is dropped as
                    // unreadable.
                    cmd = object.get(SocketMessageType.KEY_CMD).getAsString();
                }
            }
        } catch (RuntimeException e) {
            Timber.w("WebSocket unreadable message: %s", text);
            return;
        }
        SocketMessageType type = SocketMessageType.fromCmd(cmd);
        // The crash-log request has no registered handler, so it goes to the connection listeners.
        if (type == SocketMessageType.REPORT_CRASH_LOG) {
            for (WebSocketListener listener : connectionListeners()) {
                listener.onReportCrashLog();
            }
            return;
        }
        // A null type, or a type with no registered handler, is logged at debug level and dropped.
        BaseMessage<?> handler = type == null ? null : handlers.get(type);
        if (handler == null) {
            Timber.d("WebSocket no handler for: %s", cmd);
            return;
        }
        // A handler's runtime exception is logged here and does not leave onMessage.
        try {
            handler.handleMessage(text);
        } catch (RuntimeException e) {
            Timber.e(e, "WebSocket handle %s failed", cmd);
        }
    }

    private Set<WebSocketListener> connectionListeners() {
        // Insertion order puts the main listener first, and the set drops it from the list if it
        // appears there too.
        Set<WebSocketListener> all = new LinkedHashSet<>();
        if (mainListener != null) {
            all.add(mainListener);
        }
        all.addAll(listeners);
        return all;
    }

    private synchronized void onClosed(WebSocket socket, String reason, int code) {
        onClosed(socket, reason, code, false);
    }

    private synchronized void onClosed(WebSocket socket, String reason, int code, boolean failed) {
        // Ignores a late event from a socket that is no longer current, such as a failure reported
        // after that socket's close once webSocket is already null.
        if (socket != webSocket) {
            return;
        }
        state = STATE_DISCONNECTED;
        webSocket = null;
        // Captured under the lock, so the listeners and the retry decision see the same value.
        boolean reconnect = wanted;
        // Listeners run while this lock is held; a listener that calls connect or disconnect
        // re-enters it on the same thread.
        for (WebSocketListener listener : new ArrayList<>(connectionListeners())) {
            if (failed) {
                listener.onConnectFail(reason, code, reconnect);
            } else {
                listener.onDisconnected(reason, code, reconnect);
            }
        }
        if (reconnect) {
            // One retry per close; if it fails, its own failure event schedules the next.
            reconnectExecutor.schedule(this::reconnect, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void reconnect() {
        // Checked again when the delay ends, so a disconnect() during the wait cancels the retry.
        if (wanted) {
            connect();
        }
    }

    private class Callback extends okhttp3.WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            boolean isReconnect;
            synchronized (SocketListeners.this) {
                // An open event from a replaced socket is dropped without changing state.
                if (socket != webSocket) {
                    return;
                }
                state = STATE_CONNECTED;
                // False only for the first open in this object's lifetime.
                isReconnect = everConnected;
                everConnected = true;
            }
            // Listeners are called outside the lock, with the reconnect flag captured under it.
            for (WebSocketListener listener : connectionListeners()) {
                listener.onConnected(isReconnect);
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            // OkHttp delivers messages on its reader thread one at a time, so they are handled in
            // arrival order.
            dispatch(text);
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers the server's close frame so the close handshake completes and onClosed
            // follows.
            socket.close(NORMAL_CLOSURE, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            SocketListeners.this.onClosed(socket, reason, code);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            Timber.w("WebSocket failure: %s", t.getMessage());
            // Passes -1 when no HTTP response came back, or the response's status code when the
            // upgrade was refused.
            SocketListeners.this.onClosed(socket, String.valueOf(t.getMessage()), response == null ? -1 : response.code(), true);
        }
    }
}
