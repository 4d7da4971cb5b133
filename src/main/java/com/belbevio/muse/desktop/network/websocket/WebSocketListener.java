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

    /** The connection failed; code is the HTTP status, or -1 without an answer. */
    default void onConnectFail(String errMsg, int code, boolean needReconnect) {
        onDisconnected(errMsg, code, needReconnect);
    }

    /** The cloud asked for the box's crash logs. */
    default void onReportCrashLog() {
    }
}
