package com.belbevio.muse.desktop.network.websocket;

/**
 * Told when the cloud websocket connects and disconnects. A listener overrides the form of
 * onDisconnected it needs; the detailed one hands on to the short one.
 */
public interface WebSocketListener {
    void onConnected(boolean isReconnect);

    default void onDisconnected(boolean needReconnect) {
    }

    default void onDisconnected(String reason, int code, boolean needReconnect) {
        onDisconnected(needReconnect);
    }
}
