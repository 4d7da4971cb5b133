package com.belbevio.muse.desktop.network.websocket.message;

import com.belbevio.muse.desktop.network.websocket.SocketListeners;
import com.belbevio.muse.desktop.network.websocket.SocketMessageType;
import com.google.gson.Gson;

import java.util.List;

/**
 * Handles one command arriving over the cloud websocket: it parses the message into its data
 * class T and tells the listeners.
 */
public abstract class BaseMessage<T extends BaseMessage.Data> {
    protected final Gson gson;
    protected final List<SocketListeners.SocketListener> listeners;

    public BaseMessage(Gson gson, List<SocketListeners.SocketListener> listeners) {
        this.gson = gson;
        this.listeners = listeners;
    }

    /** The command this handler takes. */
    public abstract SocketMessageType getHandlerCmd();

    public abstract void handleMessage(String msg);

    protected T parseMessage(String msg, Class<T> type) {
        return gson.fromJson(msg, type);
    }

    /** What every message says about the phone user who sent it. */
    public static class Data {
        private String unionid;
        private String nickname;
        private String headimgurl;

        public String getUnionid() {
            return unionid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
